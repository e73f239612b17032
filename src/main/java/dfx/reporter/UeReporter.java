package dfx.reporter;

import app.dalrozo.ReportHandler;
import app.refresh.ReporterThread;

/**
 * The service-share UE reporter. Callers queue report.entry records on reportHandler with what
 * 1 to 25; its ReportHandler (a category other than 0 to 3) sends each as UE event
 * 992281019 + what on the shared report thread.
 */
public final class UeReporter {
    public static volatile UeReporter instance;

    public static volatile ReportHandler reportHandler;

    public static synchronized UeReporter getInstance() {
        if (instance == null) {
            instance = new UeReporter();
            initReportHandler();
        }
        return instance;
    }

    public static void initReportHandler() {
        ReporterThread thread;
        // The report thread is shared with other reporters, so it is created and started at most
        // once, under the class lock.
        synchronized (ReporterThread.class) {
            thread = ReporterThread.instance;
            if (thread == null) {
                thread = new ReporterThread();
                ReporterThread.instance = thread;
                thread.start();
            }
        }
        // Category 4 selects the UE path of ReportHandler; the handler runs on the shared thread's
        // looper.
        reportHandler = new ReportHandler(thread.getLooper(), 4);
    }
}
