/*
 * Handler bound to a ProfileProxy and a looper. With kind 1, a message whose what is 1 makes it
 * reconnect the proxy's DeviceManager and store the connect result in profileInitialized; other
 * messages are ignored. Any other kind passes every message to Handler's default handling.
 */
package app.profile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.devicemanager.DeviceManager;

import common.types.Logger;

/**
 * Handler for message process
 */
public final class ReconnectHandler extends Handler {
    public final ProfileProxy owner;
    public final int kind;

    public ReconnectHandler(ProfileProxy profileProxy, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.owner = profileProxy;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.kind) {
            case 1:
                // The what value 1 matches the message ServiceConnectListener schedules after a
                // disconnect.
                if (message.what == 1) {
                    ProfileProxy profileProxy = this.owner;
                    profileProxy.getClass();
                    // Held on ProfileProxy.class, the lock the listeners use around the same
                    // flags. The DeviceManager is created only once and reused on later
                    // reconnects.
                    synchronized (ProfileProxy.class) {
                        if (profileProxy.deviceManager == null) {
                            profileProxy.deviceManager = new DeviceManager(profileProxy.context);
                        }
                        profileProxy.deviceManager.setMainThreadCheckStatus(false);
                        profileProxy.profileInitialized = profileProxy.deviceManager.connect(profileProxy.connectCallback, profileProxy.deviceStateCallback);
                        Logger.i("ProfileProxy", "handReconnectProfile: connect result: " + profileProxy.profileInitialized);
                    }
                    return;
                }
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }
}
