// Stand-in for the DMSDP SDK's transport that moves received data onto the listener's thread:
// message 1 with a Bundle (remoteDevice, dataType, data). The SDK's handler for it is the app's
// ServiceMessageHandler with a type above 16.
package dmsdp;

public class DataListenerTransport {
    public final DataListener listener;

    public DataListenerTransport(DataListener listener) {
        this.listener = listener;
    }
}
