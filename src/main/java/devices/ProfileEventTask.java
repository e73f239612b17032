/*
 * Runs one business-status update as a Runnable: it waits for the profile proxy to be ready, then
 * passes the event type, node id, looked-up udid and extra to updateBusinessStatusLocked.
 */
package devices;

import app.profile.ProfileProxy;

public final class ProfileEventTask implements Runnable {
    public final int eventType;
    public final String nodeId;
    public final String peerUdid;
    public final DeviceProfileManager profileManager;
    public final String extra;

    public ProfileEventTask(DeviceProfileManager deviceProfileManager, int eventType, String nodeId, String peerUdid, String extra) {
        this.profileManager = deviceProfileManager;
        this.eventType = eventType;
        this.nodeId = nodeId;
        this.peerUdid = peerUdid;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int eventType = this.eventType;
        String nodeId = this.nodeId;
        String extra = this.extra;
        DeviceProfileManager deviceProfileManager = this.profileManager;
        // If awaitProfileIsReady returns false the event is dropped without any log entry.
        if (!deviceProfileManager.profileProxy.awaitProfileIsReady()) {
            return;
        }
        ProfileProxy profileProxy = deviceProfileManager.profileProxy;
        // The peerUdid field goes through getUdidByNodeId first, so the value passed is whatever
        // that lookup returns for it.
        profileProxy.updateBusinessStatusLocked(0, eventType, nodeId, profileProxy.getUdidByNodeId(this.peerUdid), extra);
    }
}
