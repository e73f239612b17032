/*
 * Passes report results from the IReportSubDevTypeCallback binder stub to the client's
 * DeviceManager.ReportSubDevTypeCallback. Each binder method logs the event, checks for a client
 * callback and a live executor, then queues the matching private invoke method. The client is
 * therefore called on an executor thread rather than on the one that delivered the result. A
 * missing callback or a null or shut-down executor drops the result.
 */
package com.hihonor.devicemanager.callback;

import android.os.RemoteException;

import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.utils.DMLog;

import java.util.concurrent.ExecutorService;

/**
 * ReportSubDevTypeCallback impl.
 */
public class ReportSubDevTypeCallbackImpl extends IReportSubDevTypeCallback.Stub {

    private static final String TAG = "ReportSubDevTypeCallbackImpl";

    private  DeviceManager.ReportSubDevTypeCallback callback;

    private  ExecutorService executorService;

    public ReportSubDevTypeCallbackImpl(DeviceManager.ReportSubDevTypeCallback callback, ExecutorService executorService) {
        this.callback = callback;
        this.executorService = executorService;
    }

    /**
     * Called only from the task queued by onReportSuccess, after callback was checked non-null.
     */
    private void invokeReportSuccess() {
        callback.onReportSuccess();
    }

    private void invokeReportFailed(int errorCode) {
        callback.onReportFailed(errorCode);
    }

    @Override
    public void onReportFailed(int errorCode) throws RemoteException {
        if (callback == null) {
            DMLog.i(TAG, "onReportFailed, no callback");
            return;
        }

        // This line is logged only after the callback check, so a missing callback produces just
        // the earlier log line.
        DMLog.i(TAG, "onReportFailed.");
        if (executorService == null || executorService.isShutdown()) {
            DMLog.e(TAG, "executorService is null or shutdown, return.");
            return;
        }

        executorService.execute(() -> invokeReportFailed(errorCode));
    }

    @Override
    public void onReportSuccess() throws RemoteException {
        if (callback == null) {
            DMLog.i(TAG, "onReportSuccess, no callback");
            return;
        }

        DMLog.i(TAG, "onReportSuccess.");
        if (executorService == null || executorService.isShutdown()) {
            DMLog.e(TAG, "executorService is null or shutdown, return.");
            return;
        }

        executorService.execute(() -> invokeReportSuccess());
    }
}
