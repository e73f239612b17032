/*
 * Relays the onLogoutSuccess notification from the IAccountLogoutCallback binder stub to the
 * client's DeviceManager.AccountLogoutCallback, running it as a task on the given executor rather
 * than on the calling thread.
 */
package com.hihonor.devicemanager.callback;

import android.os.RemoteException;

import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.utils.DMLog;

import java.util.concurrent.ExecutorService;

/**
 * Account logout callback impl class.
 */
public class AccountLogoutCallbackImpl extends IAccountLogoutCallback.Stub {

    private static final String TAG = "AccountLogoutCallbackImpl";

    private final DeviceManager.AccountLogoutCallback callback;

    private ExecutorService executorService;

    public AccountLogoutCallbackImpl(DeviceManager.AccountLogoutCallback callback,
                                     ExecutorService executorService) {
        this.callback = callback;
        this.executorService = executorService;
    }

    @Override
    public void onLogoutSuccess() throws RemoteException {
        if (this.callback == null) {
            DMLog.w(TAG, "account callback from client is null.");
            return;
        }

        // A null or shut-down executor means the notification is logged and discarded; nothing
        // queues it for later delivery.
        if (executorService == null || executorService.isShutdown()) {
            DMLog.e(TAG, "executorService is null or shutdown, return.");
            return;
        }

        // The method reference binds the callback object when it is created, so callback is read
        // here, after the null check above.
        executorService.execute(callback::onLogoutSuccess);

    }
}
