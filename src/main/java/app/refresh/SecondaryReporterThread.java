/*
 * HandlerThread with the same thread name as ReporterThread, whose static instance
 * Uninitialized.initHandler creates and starts once.
 */
package app.refresh;

import android.os.HandlerThread;

public final class SecondaryReporterThread extends HandlerThread {
    public static volatile SecondaryReporterThread instance;

    public SecondaryReporterThread() {
        super("ReporterThread");
    }
}
