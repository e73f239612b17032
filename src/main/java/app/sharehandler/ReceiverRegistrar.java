/*
 * Registers and unregisters a single type-0 EventReceiver on the host's context, with actions
 * chosen by the concrete host's kind. register always unregisters first, so repeated calls leave
 * one live registration.
 */
package app.sharehandler;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public abstract class ReceiverRegistrar {
    public final AppDelegate host;
    public EventReceiver receiver;

    public ReceiverRegistrar(AppDelegate atyHost) {
        this.host = atyHost;
    }

    public abstract int getMode();

    public final void register() {
        unregister();
        IntentFilter intentFilter;
        // Casts this to DelegateReceiverHost, so register throws ClassCastException for any other
        // subclass. A nonzero kind listens for time, time-zone and minute-tick changes; zero
        // listens for power-save mode changes.
        int mode = ((DelegateReceiverHost) this).kind;
        if (mode != 0) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
        } else {
            intentFilter = new IntentFilter();
            intentFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        }
        if (intentFilter.countActions() == 0) {
            return;
        }
        if (receiver == null) {
            receiver = new EventReceiver(0, this);
        }
        host.context.registerReceiver(receiver, intentFilter);
    }

    public final void unregister() {
        if (receiver != null) {
            try {
                // Unregistering a receiver the context doesn't hold throws
                // IllegalArgumentException. It is ignored so the field is still cleared and
                // unregister can be called any number of times.
                host.context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
            }
            receiver = null;
        }
    }
}
