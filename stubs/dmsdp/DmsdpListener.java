// Stand-in for the DMSDP SDK's listener of device and service changes.
package dmsdp;

import java.util.Map;

public interface DmsdpListener {
    void onDeviceChange(DmsdpDevice deviceInfo, int state);

    void onServiceChange(DmsdpService serviceInfo, int state, Map<String, Object> extra);
}
