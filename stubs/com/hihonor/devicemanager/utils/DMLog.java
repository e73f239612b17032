// Stand-in for the device-profile SDK's log helper.
package com.hihonor.devicemanager.utils;

import android.util.Log;

public final class DMLog {
    private DMLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
