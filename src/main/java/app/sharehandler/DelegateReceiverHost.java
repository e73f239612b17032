package app.sharehandler;

import android.content.Context;
import android.os.PowerManager;

import java.util.Calendar;

/**
 * Night-mode source of an AppDelegate: kind 0 follows the battery saver, any other kind the time
 * of day. getMode answers 2 for night and 1 for day.
 */
public final class DelegateReceiverHost extends ReceiverRegistrar {
    public final int kind;
    public final AppDelegate appDelegate;

    public DelegateReceiverHost(AppDelegate appDelegate, int kind) {
        super(appDelegate);
        this.appDelegate = appDelegate;
        this.kind = kind;
    }

    @Override
    public int getMode() {
        if (kind == 0) {
            // A missing PowerManager counts as day (1).
            PowerManager powerManager = (PowerManager) appDelegate.context.getSystemService(Context.POWER_SERVICE);
            return powerManager != null && powerManager.isPowerSaveMode() ? 2 : 1;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Night is 22:00 to 05:59 local time: hour 23 or 5 gives 2, hour 6 or 21 gives 1.
        return hour < 6 || hour >= 22 ? 2 : 1;
    }
}
