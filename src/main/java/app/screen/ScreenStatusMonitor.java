/*
 * Keeps one process-wide monitor that collects ScreenCallback objects in a copy-on-write list and
 * registers its single screen-event receiver on the application context. The receiver is
 * registered at most once, on the first registerListener call that brings a non-null context.
 * Callers that pass a null context are still added and wait for a later call that brings a
 * context.
 */
package app.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.sharehandler.EventReceiver;
import common.types.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide screen state monitor: one receiver for SCREEN_ON / SCREEN_OFF / USER_PRESENT
 * (EventReceiver type 1) fans the events out to the registered callbacks.
 */
public final class ScreenStatusMonitor {
    private static final String TAG = "ScreenStatusMonitor";

    public static volatile ScreenStatusMonitor instance;

    public final List<ScreenCallback> callbacks = new CopyOnWriteArrayList<>();

    public final BroadcastReceiver receiver = new EventReceiver(1, this);

    public boolean registered;

    public static ScreenStatusMonitor getInstance() {
        // The volatile field lets this unlocked check skip the lock once the instance exists; the
        // second check inside the lock stops two racing threads from each building a monitor.
        if (instance == null) {
            synchronized (ScreenStatusMonitor.class) {
                if (instance == null) {
                    instance = new ScreenStatusMonitor();
                }
            }
        }
        return instance;
    }

    public void registerListener(Context context, ScreenCallback callback) {
        // A callback already in the list is not added twice, and a null callback is skipped while
        // receiver registration below still proceeds.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        synchronized (this) {
            // The registered flag is read and set only under this monitor's lock.
            if (context == null || registered) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.getApplicationContext().registerReceiver(receiver, filter);
            registered = true;
            Logger.logInfo(TAG, "registerScreenStatusReceiver");
        }
    }

    public void unregister(Context context, ScreenCallback callback) {
        // Only the callback is removed; the receiver stays registered and registered stays true.
        callbacks.remove(callback);
    }
}
