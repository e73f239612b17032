/*
 * Runs when the device manager reports ready. It caches the local device in the proxy and, if
 * present, registers switchObserver on the "switch" property of the "crossDeviceZenroTix" service.
 * It then marks the profile ready and calls onReady on every non-null observer.
 */
package app.profile;

import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.DeviceManager;

import common.types.Logger;

import java.util.HashSet;

/**
 * profile服务监听器
 */
public final class ServiceReadyListener implements DeviceManager.ServiceReadyCallback {
    public final ProfileProxy owner;

    public ServiceReadyListener(ProfileProxy profileProxy) {
        this.owner = profileProxy;
    }

    @Override
    public final void onServiceReady() {
        Logger.i("ProfileProxy", "deviceManager ready");
        try {
            ProfileProxy profileProxy = this.owner;
            // The cached localDevice is the one ServiceConnectListener clears on disconnect.
            profileProxy.localDevice = profileProxy.deviceManager.getLocalDevice();
            if (this.owner.localDevice == null) {
                Logger.w("ProfileProxy", "onServiceReady: get local device is null.");
            } else {
                Logger.i("ProfileProxy", "onServiceReady: start registerSwitchObserver.");
                ProfileProxy proxy = this.owner;
                proxy.localDevice.registerDevicePropertyObserver("crossDeviceZenroTix", "switch", proxy.switchObserver);
            }
        } catch (DeviceException e) {
            Logger.w("ProfileProxy", "onServiceReady: catch DeviceException.");
        }
        // profileReady becomes true even when the local device is null or the registration threw.
        this.owner.profileReady = true;
        // Observers are iterated under ProfileProxy.class, the same lock used when the disconnect
        // callback notifies them.
        synchronized (ProfileProxy.class) {
            for (ProfileObserver profileObserver : (HashSet<ProfileObserver>) this.owner.listeners) {
                if (profileObserver != null) {
                    profileObserver.onReady();
                }
            }
        }
    }
}
