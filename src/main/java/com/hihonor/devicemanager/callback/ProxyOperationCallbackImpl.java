/*
 * Forwards proxy operation outcomes from the IProxyOperationCallback binder stub to the client's
 * DeviceManager.ProxyOperationCallback. onFailed and onSuccess each check for a client callback
 * and for an executor that is present and not shut down, then queue a task that calls the client.
 * If either check fails, the outcome is logged at info level and dropped.
 */
package com.hihonor.devicemanager.callback;

import android.os.RemoteException;

import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.utils.DMLog;

import java.util.concurrent.ExecutorService;

/**
 * ProxyOperationCallback impl
 */
public class ProxyOperationCallbackImpl  extends IProxyOperationCallback.Stub  {
    private static final String TAG = "ProxyOperCallbackImpl";

    private final ExecutorService executorService;

    private final DeviceManager.ProxyOperationCallback callback;

    public ProxyOperationCallbackImpl(DeviceManager.ProxyOperationCallback proxyOperationCallback,
                                      ExecutorService executorService) {
        this.callback = proxyOperationCallback;
        this.executorService = executorService;
    }

    /**
     * This method is public, unlike invokeSuccess, so other code can call it directly; that path
     * reaches the client without the null checks done in onFailed.
     */
    public void invokeFailed(int errorCode, String errorMessage) {
        callback.onFailed(errorCode, errorMessage);
    }

    private void invokeSuccess() {
        callback.onSuccess();
    }

    @Override
    public void onFailed(int i, String s) throws RemoteException {
        if (callback == null) {
            DMLog.i(TAG, "onRegisterFailed, no callback");
            return;
        }

        if (executorService == null || executorService.isShutdown()) {
            DMLog.i(TAG, "executorService is null or shutdown, return");
            return;
        }

        // i and s are passed through unchanged as the client's error code and error message.
        executorService.execute(() -> invokeFailed(i,s));
    }

    @Override
    public void onSuccess() throws RemoteException {
        if (callback == null) {
            DMLog.i(TAG, "onRegisterSuccess: no callback.");
            return;
        }

        if (executorService == null || executorService.isShutdown()) {
            DMLog.i(TAG, "executorService is null or shutdown, return.");
            return;
        }

        executorService.execute(() -> invokeSuccess());
    }
}
