// Stand-in for the maker's HiTrace (com.hihonor.android.app.HiTrace): the current thread's trace
// id, which HiViewEx attaches to each event it reports. No id is set until a caller sets one.
package com.hihonor.android.app;

public final class HiTrace {
    private static final ThreadLocal<HiTraceId> CURRENT = new ThreadLocal<>();

    private HiTrace() {
    }

    public static HiTraceId getId() {
        return CURRENT.get();
    }

    public static void setId(HiTraceId id) {
        CURRENT.set(id);
    }
}
