// Stand-in for the maker's UI-kit responsive grid (com.hihonor.uikit.hwcolumnsystem): 4, 8 or 12 columns by window
// width, with fixed margins and gutters.
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private static final float MARGIN_DP = 24f;
    private static final float GUTTER_DP = 16f;
    private final int mTotalColumnCount;
    private final float mColumnWidth;
    private final float mGutter;

    public HwColumnSystem(Context context, int columnType) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float widthDp = dm.widthPixels / dm.density;
        mTotalColumnCount = widthDp < 600 ? 4 : (widthDp < 840 ? 8 : 12);
        mGutter = GUTTER_DP * dm.density;
        float content = dm.widthPixels - 2 * MARGIN_DP * dm.density - (mTotalColumnCount - 1) * mGutter;
        mColumnWidth = Math.max(0f, content / mTotalColumnCount);
    }

    public int getTotalColumnCount() {
        return mTotalColumnCount;
    }

    public float getColumnWidth(int spanColumns) {
        if (spanColumns <= 0) {
            return 0f;
        }
        return spanColumns * mColumnWidth + (spanColumns - 1) * mGutter;
    }
}
