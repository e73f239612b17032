package app.screen;

/**
 * Told of screen on / off and user-present events by ScreenStatusMonitor.
 */
public interface ScreenCallback {
    /**
     * Each registered callback gets every event once; the monitor skips duplicate registrations.
     */
    void onScreenOn();

    void onScreenOff();

    void onUserPresent();
}
