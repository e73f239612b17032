// Stand-in for the nearby SDK's DFX fault reporter (com.hihonor.hwddmp.sdkdfx.ReportSdkConstructError):
// the maker's fault reporting service is not here, so faults are written to logcat.
package com.hihonor.hwddmp.sdkdfx;

import android.util.Log;

public final class ReportSdkConstructError {
    private static final String TAG = "ReportSdk";

    private ReportSdkConstructError() {
    }

    public static void reportOpenSessionTimeout(String sessionName, long costMillis, int sessionType, String key) {
        Log.w(TAG, "open session timeout: " + sessionName + " cost=" + costMillis + " type=" + sessionType + " key=" + key);
    }

    public static void reportOpenSessionException(int errCode, int flag, ReportSdkEvent event) {
        Log.w(TAG, "open session failed: err=" + errCode + " flag=" + flag + " " + event);
    }
}
