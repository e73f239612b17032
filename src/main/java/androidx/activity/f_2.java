package androidx.activity;

import app.zenrotix.GroupOfflineTask;
import callbacks.TypefaceCallback;

/**
 * Reports a failed typeface load to its callback; -3 is a timeout.
 */
public final class f_2 implements Runnable {
    public final GroupOfflineTask owner;

    public final TypefaceCallback callback;

    public final int reason;

    public f_2(GroupOfflineTask owner, TypefaceCallback callback, int reason) {
        this.owner = owner;
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(reason);
    }
}
