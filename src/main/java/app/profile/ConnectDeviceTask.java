/*
 * Runs one of three jobs, chosen by the constructor through operation. operation 0 removes a peer
 * udid from the local device's "connectedDeviceList" string and clears connectType's bits in
 * "physicalConnectType", writing both in one setProperties call. operation 1 rewrites
 * "connectedDeviceList" through ProfileProxy.updateConnectedDeviceStatus and writes it with
 * setProperty. operation 2 waits for the profile to be ready, maps a node id to a udid and stores
 * a PeerRoleInfo in the DeviceProfileManager's connDevInfoMap. The fields carry different meanings
 * per operation, and target is cast to ProfileProxy or DeviceProfileManager to match.
 */
package app.profile;

import android.text.TextUtils;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.Property;

import common.types.Logger;

import devices.DeviceProfileManager;
import devices.PeerRoleInfo;

import java.util.ArrayList;

public final class ConnectDeviceTask implements Runnable {
    public final int operation;
    /**
     * Holds a ProfileProxy for operations 0 and 1 and a DeviceProfileManager for operation 2; each
     * constructor pairs the operation with the matching type, which run relies on when it casts.
     */
    public final Object target;
    /**
     * A peer udid for operations 0 and 1, but a node id for operation 2, which run converts to a
     * udid.
     */
    public final String udid;
    public final String propertyGroup;
    public final int connectType;

    /**
     * Sets up the status update (operation 1) with connectType 1.
     */
    public ConnectDeviceTask(ProfileProxy proxy, String udid, int i) {
        this.operation = 1;
        this.target = proxy;
        this.udid = udid;
        this.connectType = 1;
        this.propertyGroup = "crossDeviceZenroTix";
    }

    /**
     * Sets up the removal (operation 0); connectType 2 is the bit the removal path clears from the
     * stored physical connect type.
     */
    public ConnectDeviceTask(ProfileProxy proxy, String udid) {
        this.operation = 0;
        this.target = proxy;
        this.connectType = 2;
        this.udid = udid;
        this.propertyGroup = "crossDeviceZenroTix";
    }

    /**
     * Sets up operation 2: nodeId goes into udid, the peer role into propertyGroup and
     * operationType into connectType; the role and operation type build the PeerRoleInfo.
     */
    public ConnectDeviceTask(DeviceProfileManager deviceProfileManager, String nodeId, String peerDevRole, int operationType) {
        this.operation = 2;
        this.target = deviceProfileManager;
        this.udid = nodeId;
        this.propertyGroup = peerDevRole;
        this.connectType = operationType;
    }

    @Override
    public final void run() {
        Device localDevice;
        Property connectedDeviceListProperty;
        int operation = this.operation;
        String propertyGroup = this.propertyGroup;
        String udid = this.udid;
        int connectType = this.connectType;
        Object target = this.target;
        switch (operation) {
            case 0:
                ProfileProxy proxy = (ProfileProxy) target;
                // Both the udid and the group must be non-empty; otherwise the task only logs and
                // sends no notification.
                if (proxy.deviceManager == null || TextUtils.isEmpty(udid) || TextUtils.isEmpty(propertyGroup)) {
                    Logger.logError("ProfileProxy", "removeConnectDeviceLocked: param is null.");
                    return;
                }
                // These record how far the lookup got: listSet is set once the list property is
                // found, typeSet once the type property is found. The catch block reports each
                // property with its own flag.
                boolean listSet = false;
                boolean typeSet = false;
                try {
                    Device localDevice2 = proxy.deviceManager.getLocalDevice();
                    if (localDevice2 == null) {
                        Logger.logError("ProfileProxy", "removeConnectDeviceLocked: local device is null.");
                        return;
                    }
                    Property connectedDeviceListProperty2 = localDevice2.getProperty(propertyGroup, "connectedDeviceList");
                    // Both properties are read before either is checked, so a missing type
                    // property is reported only once the list property is known to exist.
                    Property connectTypeProperty = localDevice2.getProperty(propertyGroup, "physicalConnectType");
                    if (connectedDeviceListProperty2 == null) {
                        Logger.logError("ProfileProxy", "removeConnectDeviceLocked: getProperty connDevList failed.");
                        proxy.notifyDeviceChanged(propertyGroup, localDevice2.getNodeId(), "connectedDeviceList", false);
                        return;
                    } else {
                        listSet = true;
                        if (connectTypeProperty == null) {
                            Logger.logError("ProfileProxy", "removeConnectDeviceLocked: getProperty connectType failed.");
                            proxy.notifyDeviceChanged(propertyGroup, localDevice2.getNodeId(), "physicalConnectType", false);
                            return;
                        } else {
                            typeSet = true;
                            // The list value may be null or a String; any other type ends the task
                            // with a warning and leaves both properties unchanged.
                            if (connectedDeviceListProperty2.getPropertyValue() != null
                                    && !(connectedDeviceListProperty2.getPropertyValue() instanceof String)) {
                                Logger.logWarn("ProfileProxy", "removeConnectDeviceLocked:" + propertyGroup + " connDevList not exist.");
                                return;
                            }
                            String updatedList = ProfileProxy.removeConnectedDevice((String) connectedDeviceListProperty2.getPropertyValue(), udid);
                            // Clears connectType 2: a stored 3 becomes 1, a stored 1 stays 1. A
                            // null stored type fails on unboxing and is not caught.
                            int updatedType = ~connectType & (Integer) connectTypeProperty.getPropertyValue();
                            Logger.logInfo("ProfileProxy", "removeConnectDeviceLocked: connectType:" + connectTypeProperty.getPropertyValue() + "-" + updatedType + ", remoteUdId:" + Logger.getPartNodeIdStr(udid));
                            connectedDeviceListProperty2.setPropertyValue(updatedList);
                            connectTypeProperty.setPropertyValue(Integer.valueOf(updatedType));
                            // The list and the type mask are written together in one setProperties
                            // call.
                            ArrayList propertyList = new ArrayList();
                            propertyList.add(connectedDeviceListProperty2);
                            propertyList.add(connectTypeProperty);
                            localDevice2.setProperties(propertyGroup, propertyList);
                        }
                    }
                } catch (DeviceException e) {
                    Logger.logError("ProfileProxy", "removeConnectDeviceLocked: catch DeviceException.");
                    // Both properties are reported, each with its own flag: a throw from either
                    // getProperty gives false for both, and a throw from setProperties gives true
                    // for both.
                    proxy.notifyDeviceChanged(propertyGroup, proxy.getLocalDeviceNodeId(), "connectedDeviceList", listSet);
                    proxy.notifyDeviceChanged(propertyGroup, proxy.getLocalDeviceNodeId(), "physicalConnectType", typeSet);
                }
                return;
            case 1:
                ProfileProxy proxy2 = (ProfileProxy) target;
                if (proxy2.deviceManager == null || TextUtils.isEmpty(udid) || TextUtils.isEmpty(propertyGroup)) {
                    Logger.logError("ProfileProxy", "updateConnectDeviceStatusLocked: param is null.");
                    return;
                }
                // Unlike the removal path, failures here are only logged; notifyDeviceChanged is
                // never called.
                try {
                    localDevice = proxy2.deviceManager.getLocalDevice();
                    if (localDevice == null) {
                        Logger.logError("ProfileProxy", "updateConnectDeviceStatusLocked: local device is null.");
                        return;
                    }
                    connectedDeviceListProperty = localDevice.getProperty(propertyGroup, "connectedDeviceList");
                    if (connectedDeviceListProperty == null) {
                        Logger.logError("ProfileProxy", "updateConnectDeviceStatusLocked: getProperty connDevList failed.");
                        return;
                    }
                    if (connectedDeviceListProperty.getPropertyValue() != null &&
                            !(connectedDeviceListProperty.getPropertyValue() instanceof String)) {
                        Logger.logWarn("ProfileProxy", "updateConnectDeviceStatusLocked:" + propertyGroup + " connDevList not exist.");
                        return;
                    }
                    // updateConnectedDeviceStatus builds the new list string from connectType (1
                    // from the constructor), the current list and the udid.
                    connectedDeviceListProperty.setPropertyValue(ProfileProxy.updateConnectedDeviceStatus(
                            connectType, (String) connectedDeviceListProperty.getPropertyValue(), udid));
                    localDevice.setProperty(propertyGroup, connectedDeviceListProperty);
                } catch (DeviceException e) {
                    Logger.logError("ProfileProxy", "updateConnectDeviceStatusLocked: catch DeviceException.");
                }
                return;
            default:
                DeviceProfileManager deviceProfileManager = (DeviceProfileManager) target;
                // If the profile does not become ready, nothing is recorded for this peer.
                if (!deviceProfileManager.profileProxy.awaitProfileIsReady()) {
                    Logger.logWarn("ProfileManager", "addPeerDevRoleInfo: awaitProfileIsReady timeout.");
                    return;
                }
                // On this path udid holds the node id; the map is keyed by the udid that the proxy
                // resolves from it.
                String peerUdid = deviceProfileManager.profileProxy.getUdidByNodeId(udid);
                if (TextUtils.isEmpty(peerUdid)) {
                    Logger.logError("ProfileManager", "addPeerDevRoleInfo: peerUdid is null.");
                    return;
                }
                PeerRoleInfo peerRoleInfo = new PeerRoleInfo(propertyGroup, connectType);
                // put replaces any role already recorded for the same peer udid.
                deviceProfileManager.connDevInfoMap.put(peerUdid, peerRoleInfo);
                Logger.logInfo("ProfileManager", "addPeerDevRoleInfo: NodeId: " +
                        Logger.getPartNodeIdStr(udid) + ", UdId: " +
                        Logger.getPartNodeIdStr(peerUdid) + ", peerDevRole: " +
                        propertyGroup + ", operationType: " + connectType);
        }
    }
}
