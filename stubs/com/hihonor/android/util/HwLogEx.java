// Stand-in for the maker's log extension (com.hihonor.android.util.HwLogEx): its big-data log
// lines go to the ordinary log.
package com.hihonor.android.util;

import android.util.Log;

public final class HwLogEx {
    private HwLogEx() {
    }

    public static void dubaid(String tag, String msg) {
        Log.i(tag, "[dubai] " + msg);
    }
}
