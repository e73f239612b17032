package androidx.activity.result;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import app.sharehandler.ConnectingStatusResetTask;

/**
 * Callback of a font load (the role of the library's ResourcesCompat.FontCallback): b hands a
 * loaded font to c on the main thread, a reports that no font could be loaded.
 */
public abstract class j_2 {
    /**
     * The font was retrieved; runs on the main thread.
     */
    public abstract void c(Typeface typeface);

    /**
     * No font could be retrieved.
     */
    public abstract void a();

    public final void b(Typeface typeface) {
        new Handler(Looper.getMainLooper()).post(new ConnectingStatusResetTask(this, 1, typeface));
    }
}
