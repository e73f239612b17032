/*
 * Runs one of several deferred jobs chosen by type, casting target and argument to the classes
 * that job expects. Type 1 delivers a loaded Typeface to a font callback, type 3 starts a camera
 * floating window, and type 4 reports a device refresh result. Type 2 resets the local device's
 * connection properties for one service ID. The default branch waits for the profile and then
 * resets connecting status for each peer in a map.
 */
package app.sharehandler;

import android.graphics.Typeface;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

import com.hihonor.devicehardwareshare.ui.CameraZenroTixActivity;
import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.callback.DeviceRefreshCallbackImpl;

import app.profile.ProfileProxy;
import common.types.Logger;
import config.ServiceConfig;
import devices.DeviceProfileManager;
import devices.PeerRoleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConnectingStatusResetTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public ConnectingStatusResetTask(Object target, int type, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int taskType = this.type;
        Object argument = this.argument;
        Object target = this.target;
        switch (taskType) {
            case 0:
                androidx.activity.OutlinedHelpers.throwUnexpected(target);
                throw null;
            case 1:
                ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) argument);
                return;
            case 2:
                // The three flags record which property reads succeeded, so the DeviceException
                // handler can report each property with its own outcome.
                boolean connDevListFound = false;
                boolean statusFound = false;
                boolean connectTypeFound = false;
                ProfileProxy profileProxy = (ProfileProxy) target;
                String serviceId = (String) argument;
                // A null device manager or an empty service ID skips the try block and ends at the
                // param-is-null log below.
                if (profileProxy.deviceManager != null && !TextUtils.isEmpty(serviceId)) {
                    try {
                        Device localDevice = profileProxy.deviceManager.getLocalDevice();
                        if (localDevice == null) {
                            Logger.logError("ProfileProxy", "resetConnectDeviceAndStatusLocked: local device is null.");
                            return;
                        }
                        // Properties are read in the order connectedDeviceList,
                        // physicalConnectType, status. The first missing one is reported as
                        // failed, and the ones after it are not read.
                        Property property = localDevice.getProperty(serviceId, "connectedDeviceList");
                        if (property == null) {
                            Logger.logError("ProfileProxy", "resetConnectDeviceAndStatusLocked: getProperty connDevList failed.");
                            profileProxy.notifyDeviceChanged(serviceId, localDevice.getNodeId(), "connectedDeviceList", false);
                            return;
                        }
                        connDevListFound = true;
                        Property property2 = localDevice.getProperty(serviceId, "physicalConnectType");
                        if (property2 == null) {
                            Logger.logError("ProfileProxy", "resetConnectDeviceAndStatusLocked: getProperty connectType failed.");
                            profileProxy.notifyDeviceChanged(serviceId, localDevice.getNodeId(), "physicalConnectType", false);
                            return;
                        }
                        connectTypeFound = true;
                        Property property3 = localDevice.getProperty(serviceId, "status");
                        if (property3 == null) {
                            Logger.logError("ProfileProxy", "resetConnectDeviceAndStatusLocked: getProperty status failed.");
                            profileProxy.notifyDeviceChanged(serviceId, localDevice.getNodeId(), "status", false);
                            return;
                        }
                        statusFound = true;
                        // The reset goes ahead only when the connected list value is null or a
                        // String; any other value type leaves all three properties unchanged.
                        if (property.getPropertyValue() != null && !(property.getPropertyValue() instanceof String)) {
                            Logger.logWarn("ProfileProxy", "resetConnectDeviceAndStatusLocked:" + serviceId + " connDevList not exist.");
                            return;
                        }
                        Logger.logInfo("ProfileProxy", "resetConnectDeviceAndStatusLocked: serviceId = " + serviceId);
                        // The list is cleared to an empty string and the connect type and status
                        // are set to 0. All three are then written back in a single setProperties
                        // call.
                        property.setPropertyValue("");
                        property2.setPropertyValue(0);
                        property3.setPropertyValue(0);
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(property);
                        arrayList.add(property2);
                        arrayList.add(property3);
                        localDevice.setProperties(serviceId, arrayList);
                        return;
                    } catch (DeviceException e) {
                        Logger.logError("ProfileProxy", "resetConnectDeviceAndStatusLocked: catch DeviceException.");
                        profileProxy.notifyDeviceChanged(serviceId, profileProxy.getLocalDeviceNodeId(), "connectedDeviceList", connDevListFound);
                        profileProxy.notifyDeviceChanged(serviceId, profileProxy.getLocalDeviceNodeId(), "physicalConnectType", connectTypeFound);
                        profileProxy.notifyDeviceChanged(serviceId, profileProxy.getLocalDeviceNodeId(), "status", statusFound);
                        return;
                    }
                }
                Logger.logError("ProfileProxy", "resetConnectDeviceAndStatusLocked: param is null.");
                return;
            case 3:
                CameraZenroTixActivity cameraZenroTixActivity = (CameraZenroTixActivity) target;
                HandlerThread handlerThread = (HandlerThread) argument;
                // The float window is started and the handler thread quit only when the common
                // flag is clear. When the flag is set, nothing happens and the thread keeps
                // running.
                if (!Logger.isCommonFlagSet()) {
                    cameraZenroTixActivity.startFloatWindow();
                    handlerThread.quitSafely();
                    return;
                }
                return;
            case 4:
                // The refresh callback and the device list are handed to notifyRefreshSuccess.
                DeviceRefreshCallbackImpl.notifyRefreshSuccess((DeviceRefreshCallbackImpl) target, (List) argument);
                return;
            default:
                DeviceProfileManager deviceProfileManager = (DeviceProfileManager) target;
                ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) argument;
                // If the profile does not become ready, no peer is reset.
                if (!deviceProfileManager.profileProxy.awaitProfileIsReady()) {
                    Logger.logWarn("ProfileManager", "resetConnectingStatusTimeoutInfo: timeout.");
                    return;
                }
                for (Map.Entry entry : (Set<Map.Entry>) concurrentHashMap.entrySet()) {
                    String nodeId = (String) entry.getKey();
                    PeerRoleInfo peerRoleInfo = (PeerRoleInfo) entry.getValue();
                    // Entries with an empty node ID or null info are skipped.
                    if (!TextUtils.isEmpty(nodeId) && peerRoleInfo != null) {
                        PeerRoleInfo connectedInfo = (PeerRoleInfo) deviceProfileManager.connDevInfoMap.get(nodeId);
                        // The role defaults to an empty string and stays empty when the node is
                        // absent from connDevInfoMap or its recorded role is empty.
                        String peerRole = "";
                        if (connectedInfo != null) {
                            String role = connectedInfo.peerDevRole;
                            if (!TextUtils.isEmpty(role)) {
                                peerRole = role;
                            }
                            Logger.logInfo("ProfileManager", "resetConnectingStatusTimeoutInfo: the role of " + Logger.getPartNodeIdStr(nodeId) + " is " + peerRole);
                        }
                        // Each peer is updated with 0 as the first argument plus its own state and
                        // role. An operationType listed in ServiceConfig.crossDeviceTypes selects
                        // crossDeviceServiceShare; any other selects crossOcrScanServiceShare.
                        deviceProfileManager.profileProxy.updateBusinessStatusLocked(0, peerRoleInfo.state, peerRole, nodeId, ServiceConfig.crossDeviceTypes.contains(Integer.valueOf(peerRoleInfo.operationType)) ? "crossDeviceServiceShare" : "crossOcrScanServiceShare");
                    }
                }
                return;
        }
    }
}
