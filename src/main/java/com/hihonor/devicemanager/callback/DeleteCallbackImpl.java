/*
 * Bridges delete results from the IDeleteCallback binder stub to the client's
 * DeviceManager.DeleteCallback. onSuccess and onFailure each check that a client callback exists
 * and that the executor is present and not shut down. They then hand the matching private invoke
 * method to the executor, so the client sees the result on an executor thread. If either check
 * fails, the result is logged and dropped.
 */
package com.hihonor.devicemanager.callback;

import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.utils.DMLog;

import java.util.concurrent.ExecutorService;

/**
 * delete callback impl
 */
public class DeleteCallbackImpl extends IDeleteCallback.Stub {

    private static final String TAG = "DeleteCallbackImpl";

    private  DeviceManager.DeleteCallback callback;

    private  ExecutorService executorService;

    public DeleteCallbackImpl(DeviceManager.DeleteCallback callback, ExecutorService executorService) {
        this.callback = callback;
        this.executorService = executorService;
    }

    private void invokeSuccess() {
        callback.onSuccess();
    }

    private void invokeFailure(int errorCode) {
        callback.onFailure(errorCode);
    }

    @Override
    public void onSuccess() {
        if (callback == null) {
            DMLog.i(TAG, "onSuccess: no callback.");
            return;
        }

        if (executorService == null || executorService.isShutdown()) {
            DMLog.e(TAG, "executorService is null or shutdown, return.");
            return;
        }

        executorService.execute(() -> invokeSuccess());
    }

    @Override
    public void onFailure(int errorCode) {
        if (callback == null) {
            DMLog.i(TAG, "onFailure: no callback.");
            return;
        }

        if (executorService == null || executorService.isShutdown()) {
            DMLog.e(TAG, "executorService is null or shutdown, return.");
            return;
        }

        // The lambda captures errorCode and passes it unchanged to the client's onFailure.
        executorService.execute(() -> invokeFailure(errorCode));
    }
}
