/*
 * One runnable serves two jobs, told apart by kind. For kind 0, owner, task and value hold the
 * owner, a TypefaceCallback and the typeface. For any other kind they hold a Handler, the load and
 * the ResultCallback.
 */
package fontrequest;

import android.graphics.Typeface;
import android.os.Handler;

import java.util.concurrent.Callable;

import app.zenrotix.GroupOfflineTask;
import callbacks.TypefaceCallback;

/**
 * Kind 0: hands a loaded typeface to a callback. Kind 2: runs a font load and posts its result to
 * a ResultCallback on the given handler.
 */
public final class ReplyRunnable implements Runnable {
    public final int kind;

    public final Object owner;

    public final Object task;

    public final Object value;

    public ReplyRunnable(GroupOfflineTask owner, TypefaceCallback callback, Typeface typeface, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.task = callback;
        this.value = typeface;
    }

    public ReplyRunnable(Handler handler, Callable<FontResult> load, ResultCallback callback, int kind) {
        this.kind = kind;
        this.owner = handler;
        this.task = load;
        this.value = callback;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ((TypefaceCallback) task).onTypefaceRetrieved((Typeface) value);
            return;
        }
        FontResult result;
        try {
            result = ((Callable<FontResult>) task).call();
        } catch (Exception e) {
            // Any exception from the load, checked or not, becomes status -3, so the callback
            // still receives a result.
            result = new FontResult(-3);
        }
        // The result is copied to a final local so the lambda can capture it; onResult then runs
        // on the handler's thread, not the loading thread.
        FontResult loaded = result;
        ((Handler) owner).post(() -> ((ResultCallback) value).onResult(loaded));
    }
}
