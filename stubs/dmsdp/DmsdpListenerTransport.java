// Stand-in for the DMSDP SDK's transport that moves device and service change callbacks onto the
// listener's thread: message 1 is a device change, 2 a service change (arg1 = state,
// obj = ListenerMessage). The SDK's handler for it is the app's ServiceMessageHandler type 16.
package dmsdp;

public class DmsdpListenerTransport {
    public final DmsdpListener listener;

    public DmsdpListenerTransport(DmsdpListener listener) {
        this.listener = listener;
    }
}
