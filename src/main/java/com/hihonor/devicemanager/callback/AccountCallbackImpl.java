/*
 * Forwards the onATExpired notification from the IAccountCallback binder stub to the client's
 * DeviceManager.AccountCallback, running it as a task on the supplied executor rather than on the
 * thread that delivered the call. When there is no client callback, or no usable executor, the
 * notification is logged and dropped.
 */
package com.hihonor.devicemanager.callback;

import android.os.RemoteException;

import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.utils.DMLog;

import java.util.concurrent.ExecutorService;

/**
 * account callback impl class
 */
public class AccountCallbackImpl extends IAccountCallback.Stub {

    private static final String TAG = "AccountCallbackImpl";

    private final DeviceManager.AccountCallback accountCallback;

    private ExecutorService executorService;

    public AccountCallbackImpl(DeviceManager.AccountCallback accountCallback, ExecutorService executorService) {
        this.accountCallback = accountCallback;
        this.executorService = executorService;
    }

    /**
     * Runs on an executor thread, and only after onATExpired has checked that accountCallback is
     * non-null.
     */
    private void invokeATExpired() {
        accountCallback.onATExpired();
    }

    @Override
    public void onATExpired() throws RemoteException {
        if (accountCallback == null) {
            DMLog.w(TAG, "account callback from client is null.");
            return;
        }
        if (executorService == null || executorService.isShutdown()) {
            DMLog.e(TAG, "executorService is null or shutdown, return.");
            return;
        }
        // receive an "expired" notification and notify the upper level
        executorService.execute(() -> invokeATExpired());
    }
}
