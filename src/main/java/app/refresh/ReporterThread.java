/*
 * Named HandlerThread whose static instance FrameDataProcessor.initHandler creates and starts
 * once.
 */
package app.refresh;

import android.os.HandlerThread;

public final class ReporterThread extends HandlerThread {
    public static volatile ReporterThread instance;

    public ReporterThread() {
        super("ReporterThread");
    }
}
