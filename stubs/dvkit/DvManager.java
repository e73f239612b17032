// Stand-in for the DV kit's DvManager: holds the client and the device state callback that the
// virtual camera manager reports capability states to.
package dvkit;

import camera.proxy.DeviceStateHandler;

import dmsdp.DmsdpClient;

public class DvManager {
    public DmsdpClient client = new DmsdpClient();

    public volatile DeviceStateHandler stateCallback;
}
