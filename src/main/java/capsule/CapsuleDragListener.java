package capsule;

import app.stream.LogUtil;
import com.hihonor.devicehardwareshare.service.CameraFloatWindowService;
import com.hihonor.uikit.hnfloatingcapsule.widget.HnFloatingCapsule;

import common.types.Logger;

/**
 * Drag listener of the camera floating window: where the user drops the capsule is remembered, so
 * the next floating window reappears there.
 */
public final class CapsuleDragListener implements HnFloatingCapsule.OnCapsuleDragListener {
    public final CameraFloatWindowService service;

    public CapsuleDragListener(CameraFloatWindowService service) {
        this.service = service;
    }

    @Override
    public void onCapsuleDragStart() {
        // A drag start only logs; the position is saved at the drop.
        Logger.logDebug("CameraFloatWindowService", "onCapsuleDragStart");
    }

    @Override
    public void onCapsuleDragEnd(int x, int y) {
        // The drop point goes into a process-wide array, index 0 x and index 1 y, which the next
        // floating window reads.
        LogUtil.floatWindowPosition[0] = x;
        LogUtil.floatWindowPosition[1] = y;
    }
}
