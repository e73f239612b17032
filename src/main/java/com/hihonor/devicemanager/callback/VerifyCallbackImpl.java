/*
 * Delivers device verification results from the IVerifyCallback binder stub to the client's
 * DeviceManager.VerifyCallback, passing the deviceId through. onDeviceVerifyFail and
 * onDeviceVerifyPass each require a client callback and an executor that is present and not shut
 * down. They then queue the matching private invoke method so the client runs on an executor
 * thread; otherwise the result is logged and dropped.
 */
package com.hihonor.devicemanager.callback;

import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.utils.DMLog;

import java.util.concurrent.ExecutorService;

/**
 * verify callback impl
 */
public class VerifyCallbackImpl extends IVerifyCallback.Stub {

    private static final String TAG = "VerifyCallbackImpl";

    private  DeviceManager.VerifyCallback callback;

    private  ExecutorService executorService;

    public VerifyCallbackImpl(DeviceManager.VerifyCallback callback, ExecutorService executorService) {
        this.callback = callback;
        this.executorService = executorService;
    }

    private void invokeVerifyFail(String deviceId) {
        callback.onDeviceVerifyFail(deviceId);
    }

    private void invokeVerifyPass(String deviceId) {
        callback.onDeviceVerifyPass(deviceId);
    }

    @Override
    public void onDeviceVerifyFail(String deviceId) {
        if (callback == null) {
            DMLog.i(TAG, "onFailure: no callback.");
            return;
        }

        if (executorService == null || executorService.isShutdown()) {
            DMLog.e(TAG, "executorService is null or shutdown, return.");
            return;
        }

        // deviceId is captured as is; a null deviceId is not checked here and reaches the client
        // unchanged.
        executorService.execute(() -> invokeVerifyFail(deviceId));
    }

    @Override
    public void onDeviceVerifyPass(String deviceId) {
        if (callback == null) {
            DMLog.i(TAG, "onSuccess: no callback.");
            return;
        }

        if (executorService == null || executorService.isShutdown()) {
            DMLog.e(TAG, "executorService is null or shutdown, return.");
            return;
        }

        executorService.execute(() -> invokeVerifyPass(deviceId));
    }
}
