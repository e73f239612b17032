// Stand-in for the DV kit's DvService: one capability service of a device (here the virtual
// camera a PC opened), with its string properties (CAMERA_LOCATION, CAMERA_RESOLUTION,
// CAMERA_FPS, CAMERA_BITRATE).
package dvservice;

import java.util.HashMap;
import java.util.Map;

public class StatusUpdateTask {
    public final String deviceId;

    public final String serviceId;

    public final Map<String, String> properties = new HashMap<>();

    public StatusUpdateTask(String deviceId, String serviceId) {
        this.deviceId = deviceId;
        this.serviceId = serviceId;
    }

    public String getProperty(String key) {
        synchronized (properties) {
            return properties.get(key);
        }
    }

    public void setProperty(String key, String value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }
}
