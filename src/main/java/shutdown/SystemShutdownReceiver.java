/*
 * Keeps one lazily made instance that registers a shutdown receiver at most once; the registered
 * flag and the stored context hold that state, and both methods synchronize so concurrent callers
 * cannot create two instances or register twice.
 */
package shutdown;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.sharehandler.EventReceiver;
import app.stream.LogUtil;

/**
 * Registers for the system shutdown broadcast; EventReceiver type 2 removes all business profile
 * values when it arrives. The app-life teardown unregisters it.
 */
public final class SystemShutdownReceiver {
    private static final String TAG = "SystemShutdownReceiver";

    public static SystemShutdownReceiver instance;

    public Context context;

    public boolean registered;

    public EventReceiver receiver;

    public static synchronized SystemShutdownReceiver getInstance() {
        if (instance == null) {
            instance = new SystemShutdownReceiver();
        }
        return instance;
    }

    public synchronized void registerShutdownReceiver(Context context) {
        if (registered) {
            LogUtil.logInfo(TAG, "registerShutdownReceiver: has registered.");
            return;
        }
        // A null context returns before registered is set, so a later call with a valid context
        // can still register.
        if (context == null) {
            LogUtil.logError(TAG, "registerShutdownReceiver: context is null.");
            return;
        }
        this.context = context;
        receiver = new EventReceiver(2, this);
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
        // The flag is set only after registerReceiver returns, so if that call throws, the next
        // call tries again.
        registered = true;
        LogUtil.logInfo(TAG, "registerShutdownReceiver.");
    }
}
