/*
 * Routes device-manager callbacks one of two ways, depending on kind. Kind 0 targets a
 * ProfileProxy and relays each of the five callbacks to every observer in its pendingListeners,
 * holding that set's lock. Any other kind targets a DeviceProfileManager and reacts only to online
 * and offline events, ignoring the rest. For those two, it looks the nodeId up as a Device through
 * the proxy and logs it with a masked name. An online device is then passed to
 * DeviceProfileManager.addDeviceInfo, and an offline one has its entry removed from
 * OnlineDeviceManager's list.
 */
package app.profile;

import android.text.TextUtils;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.observer.DeviceObserver;

import common.types.Logger;
import devices.DeviceProfileManager;
import devices.OnlineDevice;
import devices.OnlineDeviceManager;
import app.stream.LogUtil;

import java.util.HashSet;
import java.util.Optional;

/**
 * onlineDeviceManager 变化通知监听类
 *
 */
public final class DeviceEventForwarder implements DeviceObserver {
    /**
     * A ProfileProxy when kind is 0 and a DeviceProfileManager otherwise. Every callback casts it
     * on that assumption.
     */
    public final Object target;
    public final int kind;

    public DeviceEventForwarder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDeviceOffline(String nodeId, String status) {
        switch (this.kind) {
            case 0:
                Logger.anonymize(nodeId);
                Logger.anonymize(status);
                Logger.d("ProfileProxy");
                // The whole relay loop runs under the pendingListeners lock. Observers called here
                // run while holding it, and other code that synchronizes on the set waits until
                // all of them return.
                synchronized (((ProfileProxy) this.target).pendingListeners) {
                    for (DeviceObserver observer : (HashSet<DeviceObserver>) ((ProfileProxy) this.target).pendingListeners) {
                        observer.onDeviceOffline(nodeId, status);
                    }
                }
                return;
            default:
                // If the lookup fails, handling stops before the online list is touched, so an
                // unknown device's entry, if any, stays in OnlineDeviceManager's list.
                Optional device = ((DeviceProfileManager) this.target).profileProxy.getDevice(nodeId);
                if (!device.isPresent()) {
                    Logger.e("ProfileManager", "onDeviceOffline: device is null, nodeId:" + Logger.anonymize(nodeId));
                    return;
                }
                Device offlineDevice = (Device) device.get();
                Logger.i("ProfileManager", "========== [onDeviceOffline] ==========: DeviceName:" + LogUtil.maskString(offlineDevice.getDeviceName()) + ", DeviceType:" + offlineDevice.getDeviceProductType() + ", NodeID:" + Logger.anonymize(nodeId));
                OnlineDeviceManager onlineDeviceManager = OnlineDeviceManager.getInstance();
                onlineDeviceManager.getClass();
                // An empty nodeId is rejected only at this point, after the lookup and the log
                // line.
                if (TextUtils.isEmpty(nodeId)) {
                    Logger.w("OnlineDeviceManager", "removeOnlineDevInfo: nodeId is null.");
                    return;
                }
                // onlineDevices is guarded by the shared OnlineDeviceManager.lock. The search and
                // the removal both run under it, so the found index cannot shift in between.
                synchronized (OnlineDeviceManager.lock) {
                    if (onlineDeviceManager.onlineDevices.size() > 0) {
                        // Linear search for the first entry whose nodeId equals the given one;
                        // index stays -1 if none matches. With entries A, B, C and nodeId B, index
                        // becomes 1 and removal leaves A, C. A duplicate later in the list is left
                        // in place.
                        int index = -1;
                        int i = 0;
                        while (true) {
                            if (i >= onlineDeviceManager.onlineDevices.size()) {
                                break;
                            } else if (((OnlineDevice) onlineDeviceManager.onlineDevices.get(i)).nodeId.equals(nodeId)) {
                                index = i;
                                break;
                            } else {
                                i++;
                            }
                        }
                        if (index >= 0) {
                            // Removes by position, using the index found above.
                            onlineDeviceManager.onlineDevices.remove(index);
                        } else {
                            Logger.e("OnlineDeviceManager", "removeOnlineDevInfo: cannot find the device in devList, NodeId: " + Logger.anonymize(nodeId));
                        }
                    } else {
                        Logger.e("OnlineDeviceManager", "removeOnlineDevInfo: mOnlineDeviceList is empty.");
                    }
                }
        }
    }

    @Override
    public final void onDeviceOnline(String nodeId, String status) {
        switch (this.kind) {
            case 0:
                Logger.anonymize(nodeId);
                Logger.anonymize(status);
                Logger.d("ProfileProxy");
                synchronized (((ProfileProxy) this.target).pendingListeners) {
                    for (DeviceObserver observer : (HashSet<DeviceObserver>) ((ProfileProxy) this.target).pendingListeners) {
                        observer.onDeviceOnline(nodeId, status);
                    }
                }
                return;
            default:
                // A missing device is logged as a warning here (offline uses error) and nothing is
                // added.
                Optional device = ((DeviceProfileManager) this.target).profileProxy.getDevice(nodeId);
                if (!device.isPresent()) {
                    Logger.w("ProfileManager", "onDeviceOnline: device is null, nodeId:" + Logger.anonymize(nodeId));
                    return;
                }
                Device onlineDevice = (Device) device.get();
                Logger.i("ProfileManager", "========== [onDeviceOnline] ==========: DeviceName:" + LogUtil.maskString(onlineDevice.getDeviceName()) + ", DeviceType:" + onlineDevice.getDeviceProductType() + ", NodeID:" + Logger.anonymize(nodeId));
                // Handling of an online device is delegated to
                // DeviceProfileManager.addDeviceInfo after the device lookup succeeds.
                DeviceProfileManager.addDeviceInfo(onlineDevice);
                return;
        }
    }

    @Override
    public final void onDeviceRegistered(String s, String s2) {
        // Registration events are relayed only for kind 0; other kinds return without acting.
        switch (this.kind) {
            case 0:
                Logger.anonymize(s);
                Logger.anonymize(s2);
                Logger.d("ProfileProxy");
                synchronized (((ProfileProxy) this.target).pendingListeners) {
                    for (DeviceObserver observer : (HashSet<DeviceObserver>) ((ProfileProxy) this.target).pendingListeners) {
                        observer.onDeviceRegistered(s, s2);
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDeviceUnregistered(String s, String s2) {
        switch (this.kind) {
            case 0:
                Logger.anonymize(s);
                Logger.anonymize(s2);
                Logger.d("ProfileProxy");
                synchronized (((ProfileProxy) this.target).pendingListeners) {
                    for (DeviceObserver observer : (HashSet<DeviceObserver>) ((ProfileProxy) this.target).pendingListeners) {
                        observer.onDeviceUnregistered(s, s2);
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDeviceUpdated(String s, String s2) {
        // Update events are relayed only for kind 0, in the same way as the other relays.
        switch (this.kind) {
            case 0:
                Logger.anonymize(s);
                Logger.anonymize(s2);
                Logger.d("ProfileProxy");
                synchronized (((ProfileProxy) this.target).pendingListeners) {
                    for (DeviceObserver observer : (HashSet<DeviceObserver>) ((ProfileProxy) this.target).pendingListeners) {
                        observer.onDeviceUpdated(s, s2);
                    }
                }
                return;
            default:
                return;
        }
    }
}
