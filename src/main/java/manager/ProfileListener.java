package manager;

import app.pelnerex.CameraZenroTixManager;
import app.profile.ProfileObserver;

/**
 * Profile observer of the camera-share manager: once the profile is ready, the current camera
 * state is published again (a reconnect loses nothing).
 */
public final class ProfileListener implements ProfileObserver {
    public final CameraZenroTixManager manager;

    public ProfileListener(CameraZenroTixManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReady() {
        // State 1 publishes nothing; every other state is published again so the profile matches
        // after a reconnect.
        if (manager.cameraState != 1) {
            CameraZenroTixManager.refreshState(manager);
        }
    }
}
