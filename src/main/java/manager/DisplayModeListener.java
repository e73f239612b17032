package manager;

import app.pelnerex.CameraZenroTixManager;
import app.stream.LogUtil;
import common.types.Logger;

/**
 * Fold display mode listener of the camera-share manager: a fold device folding (mode 2) while the
 * camera is shared closes the camera, as the session screen does.
 */
public final class DisplayModeListener {
    public final CameraZenroTixManager manager;

    public DisplayModeListener(CameraZenroTixManager manager) {
        this.manager = manager;
    }

    public void onDisplayModeChanged(int displayMode) {
        // Nothing closes on non-fold devices, on modes other than 2, or in state 1.
        if (LogUtil.isFoldScreenDevice() && displayMode == 2 && manager.getState() != 1) {
            Logger.logWarn("CameraZenroTixManager", "device folded, close camera");
            manager.closeCamera(false);
        }
    }
}
