/*
 * Keeps one process-wide bridge to the device manager service. getInstance builds the proxy with
 * two handler threads, init connects a DeviceManager, and the listener set and profileReady flag
 * gate later use. Static helpers parse and rewrite a connected-device string
 * ("udid1;udid2;status:s1,s2;role:r1,r2") whose three lists match up by position.
 * updateBusinessStatusLocked reads a service's connectedDeviceList, status and physicalConnectType
 * properties from the local device. It recomputes them with updateConnDevListStr,
 * getStatusFromConnDevList and a connect-type bitmask, and writes all three back in one call.
 * Status, disconnect and business-use-type changes are posted to mainHandler instead of running on
 * the caller's thread.
 */
package app.profile;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.observer.DeviceObserver;

import app.sharehandler.ConnectingStatusResetTask;
import common.types.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

/**
 * Shared through getInstance; fields are public, so other classes in the package read and set
 * state such as deviceManager and profileReady directly.
 */
public final class ProfileProxy {
    /**
     * Written only inside the class-locked getInstance; volatile so readers outside that lock see
     * the finished instance.
     */
    public static volatile ProfileProxy sInstance = null;

    /**
     * Holds the result of DeviceManager.connect in init; while true, later init calls return at
     * once.
     */
    public volatile boolean profileInitialized = false;

    /**
     * Read without locking by awaitProfileIsReady, profileReady() and registerListener.
     */
    public volatile boolean profileReady = false;

    public Context context;

    /**
     * Runs on ProfileProxyHandlerThread; Runnables posted here run one at a time in the order
     * posted.
     */
    public ReconnectHandler mainHandler;

    public HandlerThread mMsgHandlerThread;

    /**
     * Has its own looper thread, so work sent here never waits behind mainHandler tasks.
     */
    public ReconnectHandler msgHandler;

    public DeviceManager deviceManager;

    public Device localDevice;
    public volatile boolean observerRegistered = false;

    /**
     * Guarded by the ProfileProxy.class lock in register, unregister and notify; as a HashSet,
     * registering the same observer twice keeps one entry.
     */
    public final HashSet<ProfileObserver> listeners = new HashSet<>();

    public final HashSet<DeviceObserver> pendingListeners = new HashSet<>();

    public final SwitchObserver switchObserver = new SwitchObserver();

    public final ServiceConnectListener connectCallback = new ServiceConnectListener(this);

    public final ServiceReadyListener deviceStateCallback = new ServiceReadyListener(this);

    public final DeviceEventForwarder managerObserver = new DeviceEventForwarder(0, this);

    /**
     * Devices known by node id; cleared when the proxy is de-initialised.
     */
    public final HashMap<String, Device> deviceCache = new HashMap<>();

    /**
     * Both handler threads start here, before init, so tasks can be posted before the
     * DeviceManager is connected.
     */
    public ProfileProxy(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("ProfileProxyHandlerThread");
        thread.start();
        mainHandler = new ReconnectHandler(this, thread.getLooper(), 0);
        mMsgHandlerThread = new HandlerThread("MsgProfileProxyHandlerThread");
        mMsgHandlerThread.start();
        msgHandler = new ReconnectHandler(this, mMsgHandlerThread.getLooper(), 1);
    }

    /**
     * Synchronized on the class, the same lock that guards listeners and init. Once an instance
     * has a context, the context passed by later callers is ignored.
     */
    public static synchronized ProfileProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProfileProxy(context);
        } else if (sInstance.context == null) {
            // A first caller without a context (the card's disconnect before any connect) must not
            // leave the proxy unable to init.
            sInstance.context = context;
        }
        return sInstance;
    }

    // Maps a route type (1, 2, 3) to its physical connect type bit.
    public static int getConnTypeByRouteType(int routeType) {
        // Any route type other than 1, 2 or 3 yields 0, so no connect bit is set.
        int connType = 0;
        switch (routeType) {
            case 1:
                connType = 4;
                break;
            case 2:
                connType = 2;
                break;
            case 3:
                connType = 8;
                break;
            default:
                Logger.warn("ProfileProxy", "getConnTypeByRouteType: Unknown routeType:" + routeType);
        }
        return connType;
    }

    // The device list has the form "udid1;udid2;status:s1,s2;role:r1,r2".
    public static String addConnDevInfo(String originalStr, String udId, String pRole, int pStatus) {
        StringBuilder newStrBuffer;
        // An empty or null list takes the else branch and starts a new one-device string.
        if (!TextUtils.isEmpty(originalStr)) {
            // This is a substring test, so a udId that appears anywhere in the text, even inside a
            // longer udid, leaves the string unchanged.
            if (originalStr.contains(udId)) {
                Logger.error("ProfileProxy", "addConnectedDevice, same device error!");
                return originalStr;
            }
            int statusBeginIndex = originalStr.indexOf("status:");
            int roleBeginIndex = originalStr.indexOf("role:");
            if (statusBeginIndex == -1 || roleBeginIndex == -1) {
                return originalStr;
            }
            String udidStr = originalStr.substring(0, statusBeginIndex);
            // Stops one character before "role:" to drop the ';' separator; statusStr keeps its
            // "status:" prefix.
            String statusStr = originalStr.substring(statusBeginIndex, roleBeginIndex - 1);
            String roleStr = originalStr.substring(roleBeginIndex);
            // Example: "A;status:1;role:x" plus B, status 2, role y gives udidStr "A;", statusStr
            // "status:1", roleStr "role:x", and returns "A;B;status:1,2;role:x,y".
            newStrBuffer = new StringBuilder(udidStr).append(udId).append(";").append(statusStr).append(",").
                    append(pStatus).append(";").append(roleStr).append(",").append(pRole);

        } else {
            // Example: an empty list plus B, status 2, role y gives "B;status:2;role:y".
            newStrBuffer = new StringBuilder(udId).append(";status:").append(pStatus).append(";role:").append(pRole);
        }
        return newStrBuffer.toString();
    }

    /**
     * Builds a log-friendly copy in which every udid is passed through Logger.anonymize; the
     * status and role text is kept as is.
     */
    public static String normalizeConnDevList(String connDevListStr) {
        if (TextUtils.isEmpty(connDevListStr)) {
            return "";
        }
        String newConnDevListStr = connDevListStr;
        String status = "";
        // connDevArray[1] holds everything after the marker, including the ";role:" part. Example:
        // "A;B;status:1,2;role:x,y" becomes "<anon A>;<anon B>;status:1,2;role:x,y".
        String[] connDevArray = connDevListStr.split(";status:");
        if (connDevArray.length > 1) {
            if (!TextUtils.isEmpty(connDevArray[0])) {
                String udidListStr = connDevArray[0];
                status = connDevArray[1];
                String[] udidList = udidListStr.split(";");
                List<String> newConnDevList = new ArrayList<>(Arrays.asList(udidList));
                StringBuilder newConnDevListStrBuffer = new StringBuilder();
                for (int i = 0; i < newConnDevList.size(); i++) {
                    newConnDevListStrBuffer.append(Logger.anonymize(newConnDevList.get(i))).append(";");
                }
                newConnDevListStr = newConnDevListStrBuffer.append("status:")
                        .append(!TextUtils.isEmpty(status) ? status : "").toString();
            }
        }
        return newConnDevListStr;
    }

    public static int getStatusFromConnDevList(String connDevListStr) {
        if (TextUtils.isEmpty(connDevListStr)) {
            Logger.info("ProfileProxy", "getStatusFromConnDevList: connDevListStr is empty, get status off.");
            return 0;
        }
        // The marker needs a preceding ';', so a string that begins with "status:" has no udid
        // part and is reported as off.
        String[] statusSplitArray = connDevListStr.split(";status:");
        if (statusSplitArray.length <= 1) {
            Logger.warn("ProfileProxy", "getStatusFromConnDevList: connDevListStr not contain status info.");
            return 0;
        }
        String statusStr = statusSplitArray[1];
        String[] roleSplitArray = statusStr.split(";role:");
        if (roleSplitArray.length <= 1) {
            Logger.warn("ProfileProxy", "getStatusFromConnDevList: connDevListStr not contain role.");
            return 0;
        }
        String statusInfo = roleSplitArray[0];
        if (TextUtils.isEmpty(statusInfo)) {
            Logger.error("ProfileProxy", "getStatusFromConnDevList: statusInfo is null.");
            return 0;
        }
        // 2 means connecting, 1 connected, 0 off
        if (statusInfo.contains(String.valueOf(2))) {
            Logger.info("ProfileProxy", "getStatusFromConnDevList: statusInfo contains status connecting, statusInfo: " + statusInfo);
            return 2;
        } else if (statusInfo.contains(String.valueOf(1))) {
            Logger.info("ProfileProxy", "getStatusFromConnDevList: statusInfo contains status connected, statusInfo: " + statusInfo);
            return 1;
        } else {
            Logger.error("ProfileProxy", "getStatusFromConnDevList: statusInfo only contains status off, statusInfo: " + statusInfo);
            return 0;
        }
    }

    /**
     * Removes udId together with its status and role at the same position. Empty input, input
     * without udId, or input without both markers comes back unchanged.
     */
    public static String removeConnectedDevice(String originalStr, String udId) {
        StringBuilder connDevBuffer = new StringBuilder();
        if (TextUtils.isEmpty(originalStr)) {
            return originalStr;
        }
        if (!originalStr.contains(udId)) {
            return originalStr;
        }
        int statusBeginIndex = originalStr.indexOf("status:");
        int roleBeginIndex = originalStr.indexOf("role:");
        if (statusBeginIndex == -1 || roleBeginIndex == -1) {
            return originalStr;
        }
        // 断开连接的device
        int deleteDeviceLength = udId.length();
        String udIdStr = originalStr.substring(0, statusBeginIndex);
        // Unlike addConnDevInfo, the "status:" and "role:" prefixes are stripped here, leaving
        // only the comma lists.
        String statusStr = originalStr.substring(statusBeginIndex + "status:".length(), roleBeginIndex - 1);
        String roleStr = originalStr.substring(roleBeginIndex + "role:".length());
        StringBuilder newUdIdStr = new StringBuilder(udIdStr);
        StringBuilder newStatusStr = new StringBuilder();
        StringBuilder newRoleStr = new StringBuilder();

        int deviceBeginIndex = newUdIdStr.indexOf(udId);
        // The end index covers the udid plus its trailing ';', so the delete below removes both.
        int deviceEndIndex =  newUdIdStr.indexOf(udId) + deleteDeviceLength + 1;
        String[] udIdArray = newUdIdStr.toString().split(";");
        String[] statusArray = statusStr.split(",");
        String[] roleArray = roleStr.split(",");
        // With a single udid in the list, the result is the empty string.
        if (udIdArray.length == 1) {
            return connDevBuffer.toString();
        }
        int j = 0;
        // j counts kept entries; no comma follows once j reaches length - 1. Example: removing A
        // from "A;B;status:1,2;role:x,y" keeps only B with j = 1, giving "B;status:2;role:y".
        for (int i = 0; i < udIdArray.length; i++) {
            if (!udIdArray[i].equals(udId)) {
                j = j + 1;
                newStatusStr.append(statusArray[i]).append(j == udIdArray.length - 1 ? "" : ",");
                newRoleStr.append(roleArray[i]).append(j == udIdArray.length - 1 ? "" : ",");
            }
        }
        // Nothing kept means every udid equalled udId, so the whole list becomes empty.
        if (TextUtils.isEmpty(newStatusStr.toString()) || TextUtils.isEmpty(newRoleStr.toString())) {
            Logger.error("ProfileProxy", "removeConnectedDevice, same devices, delete all");
            return connDevBuffer.toString();
        }
        // StringBuilder.delete drops only the first occurrence found by indexOf above.
        newUdIdStr.delete(deviceBeginIndex, deviceEndIndex);
        return connDevBuffer.append(newUdIdStr).append("status:").append(newStatusStr)
            .append(";").append("role:").append(newRoleStr).toString();
    }

    /**
     * Merges one device's new status and role into the list. Status 0 removes the device, and any
     * other status adds it or overwrites it in place. Null or empty remoteUdId leaves the input
     * unchanged.
     */
    public static String updateConnDevListStr(String originalStr, String remoteUdId, String pRole, int pStatus) {
        if (TextUtils.isEmpty(remoteUdId)) {
            Logger.error("ProfileProxy", "updateConnDevListStr: remoteUdId is null.");
            return originalStr;
        }
        Logger.info("ProfileProxy", "updateConnDevListStr: remoteUdId: " + Logger.anonymize(remoteUdId) + ", status: " + pStatus
                + ", role: " + pRole);
        String newStr = originalStr;
        // For an empty list, status 0 returns the input as given, which may be null, and a
        // non-zero status starts a one-device list.
        if (TextUtils.isEmpty(originalStr)) {
            if (pStatus != 0) {
                Logger.info("ProfileProxy", "updateConnDevListStr: originalStr is empty, add info.");
                newStr = remoteUdId + ";status:" + pStatus + ";role:" + pRole;
            } else {
                Logger.info("ProfileProxy", "updateConnDevListStr: originalStr is empty, not need set status off.");
            }
            return newStr;
        }
        String udidListStr;
        String statusListStr;
        String roleListStr;
        // Both markers must be present with non-empty parts. If not, the original string is
        // returned so a malformed value is never rewritten.
        String[] statusSplitArray = originalStr.split(";status:");
        if (statusSplitArray.length > 1) {
            udidListStr = statusSplitArray[0];
            String[] roleSplitArray = statusSplitArray[1].split(";role:");
            if (roleSplitArray.length > 1) {
                statusListStr = roleSplitArray[0];
                roleListStr = roleSplitArray[1];
            } else {
                Logger.error("ProfileProxy", "updateConnDevListStr: originalStr not contain role.");
                return originalStr;
            }
        } else {
            Logger.error("ProfileProxy", "updateConnDevListStr: originalStr not contain status.");
            return originalStr;
        }
        if (TextUtils.isEmpty(udidListStr) || TextUtils.isEmpty(statusListStr) || TextUtils.isEmpty(roleListStr)) {
            Logger.error("ProfileProxy", "updateConnDevListStr: some info is null.");
            return originalStr;
        }
        List<String> udIdList = new ArrayList<>(Arrays.asList(udidListStr.split(";")));
        // An unknown device is appended with its status and role when the status is non-zero;
        // status 0 leaves the list unchanged.
        if (!udIdList.contains(remoteUdId)) {
            Logger.info("ProfileProxy", "updateConnDevListStr: originalStr not contain remoteUdId info"
                    + (pStatus != 0 ? ", add info." : "."));
            return pStatus != 0 ? new StringBuilder(udidListStr)
                    .append(";").append(remoteUdId).append(";status:").append(statusListStr).append(",")
                    .append(pStatus).append(";role:").append(roleListStr).append(",").append(pRole).toString() : newStr;
        }
        String updateConnDevStr = "";
        // Removing the only device gives the empty string rather than a list with empty parts.
        if (pStatus == 0 && udIdList.size() == 1) {
            Logger.info("ProfileProxy", "updateOrDelDevList: delete only devInfo.");
        } else {
            List<String> statusList = new ArrayList<>(Arrays.asList(statusListStr.split(",")));
            List<String> roleList = new ArrayList<>(Arrays.asList(roleListStr.split(",")));
            // The three lists must have equal length because each index ties a udid to its status
            // and role; otherwise nothing changes.
            if (udIdList.size() != statusList.size() || udIdList.size() != roleList.size()) {
                Logger.error("ProfileProxy", "updateOrDelDevList: devInoList size not equal other info list.");
                // 若异常，则保持当前状态，不做处理
                return originalStr;
            }
            int udIdIndex = udIdList.indexOf(remoteUdId);
            if (udIdIndex < 0 || udIdIndex > udIdList.size() - 1) {
                Logger.error("ProfileProxy", "updateOrDelDevList: devIndex error.");
                return originalStr;
            }
            // Non-zero replaces the entry in place. Zero removes the same index from all three
            // lists so they stay aligned.
            if (pStatus != 0) {
                statusList.set(udIdIndex, String.valueOf(pStatus));
                roleList.set(udIdIndex, pRole);
            } else {
                udIdList.remove(udIdIndex);
                statusList.remove(udIdIndex);
                roleList.remove(udIdIndex);
            }
            StringBuilder newDevListStr = new StringBuilder();
            for (String dev : udIdList) {
                newDevListStr.append(dev).append(";");
            }
            newDevListStr.append("status:");
            // Statuses are joined with ',' and the last is followed by ';' before "role:".
            // Example: setting B to 0 in "A;B;status:1,2;role:x,y" gives "A;status:1;role:x".
            for (int i = 0; i < statusList.size(); i++) {
                newDevListStr.append(statusList.get(i)).append(i == statusList.size() - 1 ? ";" : ",");
            }
            newDevListStr.append("role:");
            for (int i = 0; i < roleList.size(); i++) {
                newDevListStr.append(roleList.get(i)).append(i == roleList.size() - 1 ? "" : ",");
            }
            updateConnDevStr = newDevListStr.toString();
        }
        return updateConnDevStr;
    }

    /**
     * Overwrites the status digit of udId in place and keeps the udid and role text unchanged.
     */
    public static String updateConnectedDeviceStatus(int status, String originalStr, String udId) {
        if (TextUtils.isEmpty(originalStr)) {
            return originalStr;
        }
        if (!originalStr.contains(udId)) {
            return originalStr;
        }
        int statusBeginIndex = originalStr.indexOf("status:");
        int roleBeginIndex = originalStr.indexOf("role:");
        if (statusBeginIndex == -1 || roleBeginIndex == -1) {
            return originalStr;
        }
        String udidStr = originalStr.substring(0, statusBeginIndex);
        // This slice keeps the "status:" prefix and the ';' before "role:", which the offset
        // arithmetic below relies on.
        StringBuilder statusStr = new StringBuilder(originalStr.substring(statusBeginIndex, roleBeginIndex));
        String roleStr = originalStr.substring(roleBeginIndex);
        int index = 0;
        String[] devs = udidStr.split(";");
        // Position comes from an exact udid match; if the earlier substring check passed but no
        // exact match exists, index stays 0 and the first status is changed.
        for (int i = 0; i < devs.length; i++) {
            if (devs[i].equals(udId)) {
                index = i;
                break;
            }
        }
        // Each status takes one digit plus a separator after the "status:" prefix.
        int statusPos = (index * 2 + ("status:".length()));
        // Example: B in "A;B;status:1,2;role:x,y" has index 1, so statusPos = 2 + 7 = 9, which is
        // the '2' in "status:1,2;". Only a one-digit status fits that slot.
        if (statusStr.length() < statusPos + 1) {
            Logger.error("ProfileProxy", "updateConnectedDeviceStatus, status length error!");
            return originalStr;
        }
        statusStr.replace(statusPos, statusPos + 1, Integer.toString(status));
        return new StringBuilder(udidStr).append(statusStr).append(roleStr).toString();
    }

    /**
     * Returns at once if ready; otherwise polls the flag every 50 ms for at most 30 counted
     * rounds, about 1.5 s, and returns the last value read.
     */
    public final boolean awaitProfileIsReady() {
        boolean isProfileReady = profileReady;
        if (isProfileReady) {
            return true;
        }
        int count = 0;
        do {
            try {
                Thread.sleep(50);
                isProfileReady = profileReady;
                count++;
                if (count == 30) {
                    break;
                }
            } catch (InterruptedException e) {
                // An interrupted sleep is only logged; that round does not count toward the 30 and
                // the wait goes on.
                Logger.warn("ProfileProxy", "awaitProfileIsReady: catch InterruptedException.");
            }
        } while (!isProfileReady);
        if (isProfileReady) {
            Logger.info("ProfileProxy", "awaitProfileIsReady, count: " + count + ", profile ready.");
        } else {
            Logger.error("ProfileProxy", "awaitProfileIsReady, count: " + count + ", profile not ready.");
        }
        return isProfileReady;
    }

    public final void postStatusTask(String nodeId, Integer status) {
        ReconnectHandler reconnectHandler = this.mainHandler;
        if (reconnectHandler != null) {
            // Reads the handler into a local once, so the null check and the post use the same
            // reference.
            reconnectHandler.post(new LocalPropertySetTask(this, nodeId, status));
        }
    }

    public final void postDisconnectTask(String device) {
        ReconnectHandler reconnectHandler = this.mainHandler;
        if (reconnectHandler != null) {
            reconnectHandler.post(new ConnectingStatusResetTask(this, 2, device));
        }
    }

    /**
     * Calls each listener on the caller's thread while holding the class lock, so getInstance,
     * init and registerListener wait until every callback returns. A local-device change goes to
     * onRemoteDeviceChanged and any other change goes to onDeviceStateChanged.
     */
    public final void notifyDeviceChanged(String udId, String serviceName, String status, boolean isLocalDevice) {
        if (isLocalDevice) {
            synchronized (ProfileProxy.class) {
                for (ProfileObserver obs : listeners) {
                    if (obs != null) {
                        obs.onRemoteDeviceChanged(udId, status);
                    }
                }
            }
        } else {
            synchronized (ProfileProxy.class) {
                for (ProfileObserver obs : listeners) {
                    if (obs != null) {
                        obs.onDeviceStateChanged(udId, status);
                    }
                }
            }
        }
    }

    /**
     * Synchronized on this instance, not on the class lock, so concurrent updates for any service
     * are applied one after another. The whole read-modify-write of the three properties happens
     * inside that lock.
     */
    public final synchronized void updateBusinessStatusLocked(
            int status, int connectType, String remoteRole, String remoteUdId, String serviceName) {
        // Skips the update when the proxy is not initialised or the device or service is not
        // named.
        if (deviceManager == null || TextUtils.isEmpty(remoteUdId) || TextUtils.isEmpty(serviceName)) {
            Logger.warn("ProfileProxy", "updateBusinessStatusLocked: param is null.");
            return;
        }
        try {
            Logger.info("ProfileProxy", "updateBusinessStatusLocked:[" + serviceName + "] remoteStatus:"
                + status + " connectType:" + connectType + ", remoteUdId:" + Logger.anonymize(remoteUdId));
            long timePoint = System.currentTimeMillis();
            Device localDevice = deviceManager.getLocalDevice();
            if (localDevice == null) {
                Logger.warn("ProfileProxy", "updateBusinessStatusLocked: local device is null.");
                return;
            }
            // The key order fixes the positions read below: 0 is the device list, 1 the status and
            // 2 the connect type.
            List<String> keys = new ArrayList<>(Arrays.asList("connectedDeviceList", "status", "physicalConnectType"));
            List<Property> propList = localDevice.getProperty(serviceName, keys);
            if (propList == null || propList.size() < keys.size()) {
                Logger.warn("ProfileProxy", "updateBusinessStatusLocked: getPropertyList failed.");
                return;
            }
            Property devListProperty = propList.get(0);
            Property statusProperty = propList.get(1);
            Property connectTypeProperty = propList.get(2);
            long end1 = System.currentTimeMillis() - timePoint;
            if (devListProperty == null || statusProperty == null || connectTypeProperty == null) {
                Logger.warn("ProfileProxy", "updateBusinessStatusLocked: " + serviceName + " getProperty failed.");
                return;
            }
            // A null value is allowed and treated as an empty list by updateConnDevListStr; only a
            // non-String value stops the update.
            if (devListProperty.getPropertyValue() != null && !(devListProperty.getPropertyValue() instanceof String)) {
                Logger.error("ProfileProxy", "updateBusinessStatusLocked:" + serviceName + " connDevList not exist.");
                return;
            }
            String originalDevListStr = (String) devListProperty.getPropertyValue();
            String newDevListStr = updateConnDevListStr(originalDevListStr, remoteUdId, remoteRole, status);
            // A null result from updateConnDevListStr is stored as "" so the property always holds
            // a String.
            if (TextUtils.isEmpty(newDevListStr)) {
                newDevListStr = "";
            }
            int connectTypeBak = (Integer) connectTypeProperty.getPropertyValue();
            // 上报总的connectType
            int totalConnectType;
            if (status == 0) {
                // When a device goes off, its connect bit is cleared (an unset bit stays unset).
                // An empty list resets the combined value to 0.
                totalConnectType = (TextUtils.isEmpty(newDevListStr)) ? 0 : (connectTypeBak) & ~(connectType);
            } else {
                // Example: stored 2 with a device on connect bit 8 gives 2 | 8 = 10.
                totalConnectType = (connectTypeBak) | (connectType);
            }
            int peerStatus = (Integer) statusProperty.getPropertyValue();
            // 总的status
            int totalStatus = getStatusFromConnDevList(newDevListStr);

            long setTimePoint = System.currentTimeMillis();
            devListProperty.setPropertyValue(newDevListStr);
            statusProperty.setPropertyValue(totalStatus);
            connectTypeProperty.setPropertyValue(totalConnectType);
            List<Property> updateProps = new ArrayList<>();
            updateProps.add(devListProperty);
            updateProps.add(statusProperty);
            updateProps.add(connectTypeProperty);

            // All three properties go out in one call so the list, status and connect type are
            // stored together.
            localDevice.setProperties(serviceName, updateProps);
            long end2 = System.currentTimeMillis() - setTimePoint;
            long end3 = System.currentTimeMillis() - timePoint;
            // Logs the read time (end1), the write time (end2) and the total (end3) in
            // milliseconds, plus the before and after values.
            Logger.info("ProfileProxy", "updateBusinessStatusLocked:[" + serviceName + "] remoteStatus: " + status + " [" + peerStatus + "-" + totalStatus
              + "], remoteRole: " + remoteRole + ", connectType: " + connectType + " ["
              + connectTypeBak + "-" + totalConnectType + "], remoteUdId: "
              + Logger.anonymize(remoteUdId) + ", speedTime:[" + end3 + ", " + end1 + ", " + end2 + "]");
            // Both lists are logged through normalizeConnDevList so udids appear only in
            // anonymized form.
            Logger.info("ProfileProxy", "updateBusinessStatusLocked: [" + normalizeConnDevList(originalDevListStr) + "] => ["
                    + normalizeConnDevList(newDevListStr) + "]");
        } catch (DeviceException e) {
            Logger.warn("ProfileProxy", "updateBusinessStatusLocked: catch DeviceException.");
        }
    }

    /**
     * Every failure, whether an empty id, no manager, no device or a DeviceException, yields
     * Optional.empty().
     */
    public final Optional<Device> getDevice(String nodeId) {
        if (TextUtils.isEmpty(nodeId)) {
            Logger.warn("ProfileProxy", "getDevice: nodeId is empty.");
            return Optional.empty();
        }
        if (deviceManager == null) {
            Logger.error("ProfileProxy", "getDevice: mDeviceManager is null.");
            return Optional.empty();
        }
        try {
            Device device = deviceManager.getDevice(nodeId);
            if (device == null) {
                Logger.warn("ProfileProxy", "getDevice: device is null.");
                return Optional.empty();
            }
            return Optional.of(device);
        } catch (DeviceException e) {
            Logger.warn("ProfileProxy", "getDevice: catch DeviceException.");
            return Optional.empty();
        }
    }

    /**
     * Returns "" whenever the manager, the local device or the call is unavailable.
     */
    public final String getLocalDeviceNodeId() {
        if (deviceManager == null) {
            Logger.warn("ProfileProxy", "getLocalDeviceNodeId: mDeviceManager is null");
            return "";
        }
        try {
            Device localDevice = deviceManager.getLocalDevice();
            if (localDevice == null) {
                Logger.warn("ProfileProxy", "getLocalDeviceNodeId: localDevice is null.");
                return "";
            }
            return localDevice.getNodeId();
        } catch (DeviceException e) {
            Logger.warn("ProfileProxy", "getLocalDeviceNodeId: catch DeviceException!");
            return "";
        }

    }

    /**
     * Maps a udid to its node id; every failure path returns "".
     */
    public final String getNodeIdByUdid(String udid) {
        if (TextUtils.isEmpty(udid)) {
            Logger.error("ProfileProxy", "getNodeIdByUdid: param is null.");
            return "";
        }
        if (deviceManager == null) {
            Logger.error("ProfileProxy", "getNodeIdByUdid: mDeviceManager is null.");
            return "";
        }
        try {
            Device device = deviceManager.getDeviceByUdid(udid);
            if (device == null) {
                Logger.error("ProfileProxy", "getNodeIdByUdid: device is null, udid:" + Logger.anonymize(udid));
                return "";
            }
            return device.getNodeId();
        } catch (DeviceException e) {
            Logger.warn("ProfileProxy", "getNodeIdByUdid: catch DeviceException!");
            return "";
        }
    }

    /**
     * Same failure handling as getLocalDeviceNodeId, but returns the local udid.
     */
    public final String getLocalUdid() {
        try {
            if (deviceManager == null) {
                Logger.warn("ProfileProxy", "getLocalUdid: mDeviceManager is null");
                return "";
            }
            Device localDevice = deviceManager.getLocalDevice();
            if (localDevice == null) {
                Logger.warn("ProfileProxy", "getLocalUdid: localDevice is null.");
                return "";
            }
            return localDevice.getUdid();
        } catch (DeviceException e) {
            Logger.warn("ProfileProxy", "getLocalUdid: catch DeviceException!");
            return "";
        }
    }

    /**
     * Reverse of getNodeIdByUdid; a DeviceException falls through to the final "".
     */
    public final String getUdidByNodeId(String nodeId) {
        if (TextUtils.isEmpty(nodeId)) {
            Logger.warn("ProfileProxy", "getUdidByNodeId: nodeId is null.");
            return "";
        }
        if (deviceManager == null) {
            return "";
        }
        try {
            Device device = deviceManager.getDevice(nodeId);
            if (device == null) {
                Logger.warn("ProfileProxy", "getUdidByNodeId: device is null, nodeId:" + Logger.anonymize(nodeId));
                return "";
            }
            return device.getUdid();
        } catch (DeviceException e) {
            Logger.warn("ProfileProxy", "getUdidByNodeId: catch DeviceException.");
        }
        return "";
    }

    public final void init() {
        synchronized (ProfileProxy.class) {
            if (profileInitialized) {
                Logger.info("ProfileProxy", "ProfileProxy already init!");
                return;
            }
            Logger.info("ProfileProxy", "start init...");
            // Each call that gets past the check builds a fresh DeviceManager, so a failed connect
            // is retried with a new instance.
            deviceManager = new DeviceManager(context);
            deviceManager.setMainThreadCheckStatus(false);
            // Stores whatever connect returns; false leaves the proxy uninitialised so the next
            // init tries again.
            profileInitialized = deviceManager.connect(connectCallback, deviceStateCallback);
            Logger.info("ProfileProxy", "init end, mIsProfileInit = "  + profileInitialized);
        }
    }

    public final boolean profileReady() {
        return profileReady;
    }

    public final void registerListener(ProfileObserver observer) {
        synchronized (ProfileProxy.class) {
            listeners.add(observer);
            // A listener that comes after the proxy became ready gets its ready call too.
            if (profileReady) {
                // onReady runs later on mainHandler's thread, not on the registering thread.
                mainHandler.post(observer::onReady);
            }
        }
    }

    public final void unRegisterListener(ProfileObserver observer) {
        synchronized (ProfileProxy.class) {
            // Taken under the same lock as notifyDeviceChanged, so removal never overlaps an
            // iteration over listeners.
            listeners.remove(observer);
        }
    }

    // Operation 1 adds the camera-share business use type bit, 0 removes it.
    public final void registerShareLifecycle() {
        ReconnectHandler reconnectHandler = this.mainHandler;
        if (reconnectHandler != null) {
            reconnectHandler.post(new BusinessUseTypeTask(this, 1));
        }
    }

    public final void unRegisterShareLifecycle() {
        ReconnectHandler reconnectHandler = this.mainHandler;
        if (reconnectHandler != null) {
            // Posts the removal on the same handler as the add, so the two run in the order they
            // were requested.
            reconnectHandler.post(new BusinessUseTypeTask(this, 0));
        }
    }
}
