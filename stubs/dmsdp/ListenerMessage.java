// Stand-in for the DMSDP SDK's message that carries one device or service change to the
// listener's handler (Message.obj).
package dmsdp;

import java.util.Map;

public class ListenerMessage {
    public DmsdpDevice deviceInfo;
    public DmsdpService serviceInfo;
    public Map<String, Object> extra;

    public ListenerMessage(DmsdpDevice deviceInfo, DmsdpService serviceInfo, Map<String, Object> extra) {
        this.deviceInfo = deviceInfo;
        this.serviceInfo = serviceInfo;
        this.extra = extra;
    }
}
