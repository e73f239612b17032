package listeners;

import android.view.View;

import app.pelnerex.CameraZenroTixManager;
import com.hihonor.devicehardwareshare.ui.CameraZenroTixActivity;
import common.types.Logger;

/**
 * Buttons of the camera session screen. Kind 0: the state button pauses an active camera (state 3)
 * or recovers a paused one (state 4). Kind 1: the disconnect button ends the session.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final CameraZenroTixActivity activity;

    public final int kind;

    public ActivityClickListener(CameraZenroTixActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The manager is read at click time, so the activity's current one is used.
        CameraZenroTixManager manager = activity.pelneRexManager;
        if (kind == 0) {
            int state = manager.getState();
            Logger.logInfo("CameraZenroTixActivity", "onClick state button, state " + state);
            // In any state other than 3 or 4 the state button does nothing.
            if (state == 3) {
                manager.switchToRemote(true);
            } else if (state == 4) {
                manager.switchToLocal(true);
            }
        } else {
            Logger.logInfo("CameraZenroTixActivity", "onClick disconnect button");
            manager.disconnect(true);
        }
    }
}
