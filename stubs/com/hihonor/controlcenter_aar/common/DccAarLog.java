// Stand-in for the control-center AAR's log helper (com.hihonor.controlcenter_aar.common.DccAarLog).
package com.hihonor.controlcenter_aar.common;

import android.util.Log;

public final class DccAarLog {
    private static final String PREFIX = "DccAar_";

    private DccAarLog() {
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
