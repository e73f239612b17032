package capsule;

import com.hihonor.devicehardwareshare.service.CameraFloatWindowService;
import com.hihonor.uikit.hnfloatingcapsule.widget.HnFloatingCapsule;

import common.types.Logger;

/**
 * Capsule listener of the camera floating window: when the capsule is removed (swiped away) the
 * window service ends and the manager no longer counts the float window as shown.
 */
public final class CapsuleStateListener implements HnFloatingCapsule.OnCapsuleListener {
    public final CameraFloatWindowService service;

    public CapsuleStateListener(CameraFloatWindowService service) {
        this.service = service;
    }

    @Override
    public void onCapsuleAppearEnd() {
        // The capsule counts as shown only once its appear animation has ended, not when it is
        // first added.
        service.manager.setFloatWindowStatus(true);
    }

    @Override
    public void onCapsuleRemoved() {
        Logger.logInfo("CameraFloatWindowService", "onCapsuleRemoved");
        // The manager's status and the service's own flag are both cleared before the service
        // stops itself, so neither still reports the window as shown.
        service.manager.setFloatWindowStatus(false);
        service.floatingWindowShown = false;
        service.stopSelf();
    }

    @Override
    public void onCapsuleStateChange(int state) {
        Logger.logDebug("CameraFloatWindowService", "onCapsuleStateChange: " + state);
    }
}
