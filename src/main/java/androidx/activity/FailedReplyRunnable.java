/*
 * Carries a failure reason to a typeface callback as a Runnable, so the report can be posted and
 * run later; run hands the stored reason over unchanged, whatever its value.
 */
package androidx.activity;

import app.zenrotix.GroupOfflineTask;
import callbacks.TypefaceCallback;

/**
 * Reports a failed typeface load to its callback; -3 is a timeout.
 */
public final class FailedReplyRunnable implements Runnable {
    public final GroupOfflineTask owner;

    public final TypefaceCallback callback;

    public final int reason;

    public FailedReplyRunnable(GroupOfflineTask owner, TypefaceCallback callback, int reason) {
        this.owner = owner;
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(reason);
    }
}
