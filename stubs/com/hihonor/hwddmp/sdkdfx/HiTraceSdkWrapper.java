// Stand-in for the nearby SDK's HiTrace wrapper (com.hihonor.hwddmp.sdkdfx.HiTraceSdkWrapper): keeps the
// trace id and writes trace lines to logcat.
package com.hihonor.hwddmp.sdkdfx;

import android.util.Log;

import java.util.Locale;

public class HiTraceSdkWrapper {
    private byte[] traceId;
    private String name = "";

    public HiTraceSdkWrapper() {
        this.traceId = new byte[0];
    }

    public HiTraceSdkWrapper(byte[] traceId) {
        this.traceId = traceId == null ? new byte[0] : traceId.clone();
    }

    public void beginTrace(String traceName) {
        this.name = traceName == null ? "" : traceName;
    }

    public void startTrace() {
        Log.d("HiTraceSdk", "startTrace " + name + " id length " + traceId.length);
    }

    public void tracelog(int level, String format, Object... args) {
        String message;
        try {
            message = String.format(Locale.ROOT, format, args);
        } catch (RuntimeException e) {
            message = format;
        }
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), "HiTraceSdk", name + " " + message);
    }
}
