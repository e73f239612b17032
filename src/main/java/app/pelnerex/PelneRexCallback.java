package app.pelnerex;

import camera.proxy.CameraInfo;
import common.types.Logger;

/**
 * Callback from the virtual-camera proxy and the PC dispatcher into the camera-share manager:
 * results of open / stream / config / stop and the session-level notifications.
 */
public final class PelneRexCallback {
    private static final String TAG = "CameraZenroTixManager";

    // Error a failed open reports when another app holds the camera.
    public static final int ERROR_CAMERA_OCCUPIED = 207;

    public final CameraZenroTixManager manager;

    public PelneRexCallback(CameraZenroTixManager manager) {
        this.manager = manager;
    }

    // The PC opened the virtual camera: stream it (proxy message 1).
    public void onOpenSuccess(CameraInfo cameraInfo, int errorCode) {
        Logger.logInfo(TAG, "onOpenSuccess");
        // Without the phone-side confirmation an open from the PC is ignored: no flags change and
        // the camera is not streamed.
        if (!manager.userConfirmed) {
            Logger.logWarn(TAG, "onOpenSuccess: sharing not confirmed on the phone");
            return;
        }
        CameraZenroTixManager.updateCameraInfo(manager, cameraInfo);
        // Both open flags are set before message 1 is posted, so its handling already sees the
        // camera as open.
        manager.cameraOpened = true;
        manager.dmsdpProxy.cameraOpened = true;
        if (manager.dmsdpProxy.handler != null) {
            manager.dmsdpProxy.handler.sendEmptyMessage(1);
        }
    }

    // Open or stream-on failed; pkg names the app holding the camera, if any.
    public void onOpenFailed(CameraInfo cameraInfo, int errorCode, String pkg) {
        Logger.logWarn(TAG, "onOpenFailed: " + errorCode);
        CameraZenroTixManager.updateCameraInfo(manager, cameraInfo);
        manager.errorReported = true;
        // A holder package turns the report into ERROR_CAMERA_OCCUPIED and posts message 7; a null
        // or empty pkg reports the errorCode as given.
        if (pkg != null && !pkg.isEmpty()) {
            manager.errorDetail = pkg;
            if (manager.handler != null) {
                manager.handler.sendEmptyMessage(7);
            }
            manager.notifyStateChange(1, 3, 0, ERROR_CAMERA_OCCUPIED);
        } else {
            manager.notifyStateChange(1, 3, 0, errorCode);
        }
        // Set before message 6 is posted, so the stop that message triggers can read it.
        manager.stopByError = true;
        if (manager.handler != null) {
            manager.handler.sendEmptyMessage(6);
        }
    }

    public void onConfigFailed(CameraInfo cameraInfo, int errorCode) {
        Logger.logWarn(TAG, "onConfigFailed: " + errorCode);
        CameraZenroTixManager.updateCameraInfo(manager, cameraInfo);
        // cameraInfo is dereferenced here, so it must not be null.
        Logger.reportCameraConfig(manager.connectionType, cameraInfo.updateFbsRate, cameraInfo.updateCodeRate,
                manager.thermalLevel, 0, errorCode);
    }

    // Closing the virtual camera failed: the session is released anyway.
    public void onStopFailed(CameraInfo cameraInfo, int errorCode) {
        Logger.logWarn(TAG, "onStopFailed: " + errorCode);
        CameraZenroTixManager.updateCameraInfo(manager, cameraInfo);
        if (manager.handler != null) {
            manager.handler.sendEmptyMessage(6);
        }
    }

    // A session error before the camera was streamed (e.g. 1001 folded flip device).
    public void notifyError(CameraInfo cameraInfo, int errorCode, Object detail) {
        Logger.logWarn(TAG, "notifyError: " + errorCode);
        manager.errorReported = true;
        manager.stopByError = true;
        if (detail instanceof String) {
            manager.errorDetail = (String) detail;
        }
        // Unlike onOpenFailed, no stop message (6) is posted here.
        manager.notifyStateChange(1, 3, 0, errorCode);
    }

    // The PC asked to close the camera it uses.
    public void notifyClose(CameraInfo cameraInfo, int reason) {
        Logger.logInfo(TAG, "notifyClose: " + reason);
        manager.closeCamera(false);
    }

    // The camera state changed (3 active, 4 paused): update the ongoing notification.
    public void notifyState(Object remoteDevice, int cameraType, int state) {
        if (manager.notificationHelper != null) {
            manager.notificationHelper.showConnectedNotification(manager.peerDeviceName, cameraType, state);
        }
        // Only state 3 schedules message 4, 600000 ms (10 minutes) later; state 4 only updates the
        // notification.
        if (state == 3 && manager.handler != null) {
            manager.scheduleMessage(4, 600000L);
        }
    }
}
