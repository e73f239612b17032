package datatrans;

import android.text.TextUtils;

import common.types.Logger;
import devices.DeviceProfileManager;
import devices.PeerRoleInfo;

/**
 * Records a peer as connecting (status 8) for an operation type and arms the connecting timeout:
 * when message 2 fires, the profile manager resets the peers still connecting.
 */
public final class ConnectingTimeoutTask implements Runnable {
    /**
     * How long a peer may stay connecting before its status is reset.
     */
    public static final long CONNECTING_TIMEOUT_MS = 30000L;

    public final DeviceProfileManager profileManager;
    public final String nodeId;
    public final int state;
    public final int operationType;
    public final int kind;

    public ConnectingTimeoutTask(DeviceProfileManager profileManager, String nodeId, int state, int operationType,
            int kind) {
        this.profileManager = profileManager;
        this.nodeId = nodeId;
        this.state = state;
        this.operationType = operationType;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Waits for the profile service first. If it never becomes ready, nothing is recorded and
        // no timeout is armed.
        if (!profileManager.profileProxy.awaitProfileIsReady()) {
            Logger.error("ProfileManager", "addConnectingStatusTimeoutInfo: awaitProfileIsReady timeout.");
            return;
        }
        String udid = profileManager.profileProxy.getUdidByNodeId(nodeId);
        if (TextUtils.isEmpty(udid)) {
            Logger.warn("ProfileManager", "addConnectingStatusTimeoutInfo: peerUdid is null.");
            return;
        }
        // connectDevices is shared with the reset of timed-out peers, so it is written only under
        // the profile manager's lock. A later put for the same udid replaces the earlier role.
        synchronized (DeviceProfileManager.lock) {
            profileManager.connectDevices.put(udid, new PeerRoleInfo(state, operationType));
        }
        Logger.info("ProfileManager", "addConnectingStatusTimeoutInfo: NodeId: " + Logger.getPartNodeIdStr(nodeId)
                + ", operationType: " + operationType);
        // Dropping the pending message restarts the window: each new connecting peer pushes the
        // reset of every connecting peer back to 30 s from now.
        if (profileManager.handler.hasMessages(2)) {
            profileManager.handler.removeMessages(2);
        }
        profileManager.handler.sendEmptyMessageDelayed(2, CONNECTING_TIMEOUT_MS);
    }
}
