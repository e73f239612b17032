/*
 * Runs one of three profile cleanup jobs for a node id, chosen by taskType, each after waiting for
 * the profile proxy to be ready. Type 0 posts a disconnect task, type 1 drops the node's entry
 * from connectDevices, and any other value removes its role record from connDevInfoMap. Types
 * other than 0 first turn the node id into a udid and stop with a log entry when it is empty or
 * the wait fails; type 0 stops silently if the proxy is not ready.
 */
package devices;

import android.text.TextUtils;

import app.profile.ProfileProxy;
import common.types.Logger;

import java.util.concurrent.ConcurrentHashMap;

public final class ProfileRunnable implements Runnable {
    public final DeviceProfileManager profileManager;
    public final String nodeId;
    public final int taskType;

    public ProfileRunnable(DeviceProfileManager deviceProfileManager, String nodeId, int taskType) {
        this.taskType = taskType;
        this.profileManager = deviceProfileManager;
        this.nodeId = nodeId;
    }

    @Override
    public final void run() {
        // Negative values and values above 1 all take the default branch.
        switch (this.taskType) {
            case 0:
                DeviceProfileManager deviceProfileManager = this.profileManager;
                if (deviceProfileManager.profileProxy.awaitProfileIsReady()) {
                    deviceProfileManager.profileProxy.postDisconnectTask(this.nodeId);
                    return;
                }
                return;
            case 1:
                DeviceProfileManager deviceProfileManager2 = this.profileManager;
                String statusNodeId = this.nodeId;
                // A false result means the wait ended without the proxy becoming ready, which is
                // logged as a timeout.
                if (!deviceProfileManager2.profileProxy.awaitProfileIsReady()) {
                    Logger.error("ProfileManager", "removeConnectingStatusTimeoutInfo: timeout.");
                    return;
                }
                String udidByNodeId = deviceProfileManager2.profileProxy.getUdidByNodeId(statusNodeId);
                if (TextUtils.isEmpty(udidByNodeId)) {
                    Logger.warn("ProfileManager", "removeConnectingStatusTimeoutInfo: peerUdid is null.");
                    return;
                }
                // connectDevices is guarded by the static DeviceProfileManager.lock, so
                // containsKey and remove act as one step against other holders of that lock.
                synchronized (DeviceProfileManager.lock) {
                    if (deviceProfileManager2.connectDevices.containsKey(udidByNodeId)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("removeConnectingStatusTimeoutInfo: NodeId: ");
                        sb.append(Logger.anonymize(statusNodeId));
                        sb.append(", UdId: ");
                        sb.append(Logger.anonymize(udidByNodeId));
                        Logger.info("ProfileManager", sb.toString());
                        deviceProfileManager2.connectDevices.remove(udidByNodeId);
                    }
                }
                return;
            default:
                DeviceProfileManager deviceProfileManager3 = this.profileManager;
                if (!deviceProfileManager3.profileProxy.awaitProfileIsReady()) {
                    Logger.error("ProfileManager", "removePeerDevRoleInfo: awaitProfileIsReady timeout.");
                    return;
                }
                ProfileProxy profileProxy = deviceProfileManager3.profileProxy;
                String roleNodeId = this.nodeId;
                String udidByNodeId2 = profileProxy.getUdidByNodeId(roleNodeId);
                if (TextUtils.isEmpty(udidByNodeId2)) {
                    Logger.warn("ProfileManager", "removePeerDevRoleInfo: peerUdid is null.");
                    return;
                }
                // connDevInfoMap is a ConcurrentHashMap used here without the lock; it cannot hold
                // null values, so a null from get means the entry was removed after containsKey
                // passed.
                ConcurrentHashMap concurrentHashMap = deviceProfileManager3.connDevInfoMap;
                if (!concurrentHashMap.containsKey(udidByNodeId2)) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("removePeerDevRoleInfo: not has role info of nodeId: ");
                    sb2.append(Logger.anonymize(roleNodeId));
                    sb2.append(", UdId: ");
                    sb2.append(Logger.anonymize(udidByNodeId2));
                    Logger.error("ProfileManager", sb2.toString());
                    return;
                }
                PeerRoleInfo peerRoleInfo = (PeerRoleInfo) concurrentHashMap.get(udidByNodeId2);
                if (peerRoleInfo == null) {
                    Logger.warn("ProfileManager", "removePeerDevRoleInfo: connDevInfo is null.");
                    return;
                }
                // The entry is removed before logging; the log shows "" for a null or empty role
                // and the stored operation type.
                concurrentHashMap.remove(udidByNodeId2);
                StringBuilder sb3 = new StringBuilder();
                sb3.append("removePeerDevRoleInfo: NodeId: ");
                sb3.append(Logger.anonymize(roleNodeId));
                sb3.append(", UdId: ");
                sb3.append(Logger.anonymize(udidByNodeId2));
                sb3.append(", peerDevRole: ");
                String peerDevRole = peerRoleInfo.peerDevRole;
                if (TextUtils.isEmpty(peerDevRole)) {
                    peerDevRole = "";
                }
                sb3.append(peerDevRole);
                sb3.append(", operationType: ");
                sb3.append(peerRoleInfo.operationType);
                Logger.info("ProfileManager", sb3.toString());
                return;
        }
    }
}
