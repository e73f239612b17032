package datatrans;

import app.screen.ScreenCallback;
import common.types.Logger;

/**
 * Screen events for DataTransManager: a screen turned on or unlocked while a service or a file
 * transfer is running keeps the app alive for another idle period.
 */
public final class TouchListener implements ScreenCallback {
    public final DataTransManager manager;

    public TouchListener(DataTransManager manager) {
        this.manager = manager;
    }

    @Override
    public void onScreenOn() {
        Logger.info("DataTransManager", "onScreenOn.");
        // Screen on and unlock both re-check whether a service or transfer is running, which may
        // extend the idle period. Screen off only logs.
        manager.handCheckBusinessStatusEvent();
    }

    @Override
    public void onScreenOff() {
        Logger.info("DataTransManager", "onScreenOff.");
    }

    @Override
    public void onUserPresent() {
        Logger.info("DataTransManager", "onUserPresent.");
        manager.handCheckBusinessStatusEvent();
    }
}
