/*
 * Receives the profile ready callback and forwards it to the static DeviceProfileManager.onReady
 * with the manager it was built for.
 */
package devices;

import app.profile.ProfileObserver;

public final class ProfileReadyListener implements ProfileObserver {
    public final DeviceProfileManager profileManager;

    public ProfileReadyListener(DeviceProfileManager deviceProfileManager) {
        this.profileManager = deviceProfileManager;
    }

    @Override
    public final void onReady() {
        DeviceProfileManager.onReady(this.profileManager);
    }
}
