/*
 * Carries device refresh results from the IDeviceRefreshCallback binder stub to the client's
 * DeviceManager.RefreshCallback. Each binder method logs, checks for a client callback and a live
 * executor, then queues the private invoke method that calls the client. notifyRefreshSuccess is a
 * separate static path that calls the client directly with none of those checks, so the impl
 * passed to it must hold a non-null callback.
 */
package com.hihonor.devicemanager.callback;

import android.os.RemoteException;

import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.utils.DMLog;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * device refresh callback impl
 */
public class DeviceRefreshCallbackImpl extends IDeviceRefreshCallback.Stub {

    private static final String TAG = "RefreshCallbackImpl";

    /**
     * Both fields are final and set only in the constructor, but either may still be null; the
     * binder methods check this before use.
     */
    private final ExecutorService executorService;

    private final DeviceManager.RefreshCallback callback;

    public DeviceRefreshCallbackImpl(DeviceManager.RefreshCallback callback, ExecutorService executorService) {
        this.callback = callback;
        this.executorService = executorService;
    }

    private void invokeRefreshFailed(int errorCode) {
        callback.onRefreshFailed(errorCode);
    }

    private void invokeRefreshSuccess(List<String> deviceIds) {
        callback.onRefreshSuccess(deviceIds);
    }

    /**
     * Delivers a refresh success on the caller's thread (the task form of the executor call).
     */
    public static void notifyRefreshSuccess(DeviceRefreshCallbackImpl impl, List<String> deviceIds) {
        impl.invokeRefreshSuccess(deviceIds);
    }

    @Override
    public void onRefreshFailed(int errorCode) throws RemoteException {
        if (callback == null) {
            DMLog.i(TAG, "onRefreshFailed, no callback");
            return;
        }

        DMLog.i(TAG, "onRefreshFailed.");
        if (executorService == null || executorService.isShutdown()) {
            DMLog.e(TAG, "executorService is null or shutdown, return.");
            return;
        }

        executorService.execute(() -> invokeRefreshFailed(errorCode));
    }

    @Override
    public void onRefreshSuccess(List<String> deviceIds) throws RemoteException {
        if (callback == null) {
            DMLog.i(TAG, "onRefreshSuccess, no callback");
            return;
        }

        DMLog.i(TAG, "onRefreshSuccess.");
        if (executorService == null || executorService.isShutdown()) {
            DMLog.e(TAG, "executorService is null or shutdown, return.");
            return;
        }

        // The deviceIds list received from the binder call is handed to the client as is; nothing
        // here copies it.
        executorService.execute(() -> invokeRefreshSuccess(deviceIds));
    }
}
