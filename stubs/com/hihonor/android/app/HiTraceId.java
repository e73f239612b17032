// Stand-in for the maker's HiTrace id (com.hihonor.android.app.HiTraceId): one trace chain's id.
package com.hihonor.android.app;

public final class HiTraceId {
    public final long chainId;

    public HiTraceId(long chainId) {
        this.chainId = chainId;
    }

    @Override
    public String toString() {
        return "HiTraceId{" + Long.toHexString(chainId) + "}";
    }
}
