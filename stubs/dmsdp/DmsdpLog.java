// Stand-in for the DMSDP SDK's log helper (also used under sdk./log./dmsdpsdk. names).
package dmsdp;

import android.util.Log;

public final class DmsdpLog {
    // Android log priority at or above which messages are written.
    public static int level = Log.INFO;

    private DmsdpLog() {
    }

    public static void info(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }
}
