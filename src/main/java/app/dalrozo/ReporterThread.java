/*
 * A HandlerThread named "ReporterThread" that starts in its constructor; it also has a static
 * default state of 0.
 */
package app.dalrozo;

import android.os.HandlerThread;

public final class ReporterThread extends HandlerThread
{
    public static final int defaultState;

    static {
        defaultState = 0;
    }

    public ReporterThread() {
        super("ReporterThread");
        this.start();
    }
}
