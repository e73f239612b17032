/*
 * Keeps ProfileProxy in step with the device-manager connection. On connect it drops any pending
 * reconnect message. On disconnect it clears profileInitialized and profileReady, notifies every
 * non-null observer, clears localDevice, then schedules message 1 on msgHandler so a reconnect is
 * tried 3000 ms later.
 */
package app.profile;

import android.os.Handler;

import com.hihonor.devicemanager.DeviceManager;

import common.types.Logger;

import java.util.HashSet;

/**
 * 连接状态监听器
 */
public final class ServiceConnectListener implements DeviceManager.ServiceConnectCallback {
    public final ProfileProxy owner;

    public ServiceConnectListener(ProfileProxy profileProxy) {
        this.owner = profileProxy;
    }

    @Override
    public final void onConnect() {
        Logger.i("ProfileProxy", "deviceManager connect");
        // A pending message 1 is a scheduled reconnect, which is no longer needed once connected.
        if (this.owner.msgHandler.hasMessages(1)) {
            this.owner.msgHandler.removeMessages(1);
        }
    }

    @Override
    public final void onDisconnect() {
        Logger.e("ProfileProxy", "deviceManager disconnect");
        // The flags are cleared and observers notified under ProfileProxy.class, the lock
        // ReconnectHandler holds while reconnecting.
        synchronized (ProfileProxy.class) {
            this.owner.profileInitialized = false;
            this.owner.profileReady = false;
            for (ProfileObserver profileObserver : (HashSet<ProfileObserver>) this.owner.listeners) {
                if (profileObserver != null) {
                    profileObserver.onDisconnected();
                }
            }
        }
        ProfileProxy profileProxy = this.owner;
        profileProxy.localDevice = null;
        // Removing first keeps at most one pending reconnect when disconnects repeat.
        if (profileProxy.msgHandler.hasMessages(1)) {
            this.owner.msgHandler.removeMessages(1);
        }
        Handler handler = this.owner.msgHandler;
        handler.sendMessageDelayed(handler.obtainMessage(1), 3000L);
    }
}
