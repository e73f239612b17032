// Stand-in for the maker framework's responsive grid (com.hihonor.android.widget.columnsystem): the UI-kit grid
// with whole-pixel widths.
package com.hihonor.android.widget.columnsystem;

import android.content.Context;

public class HwColumnSystem {
    private final com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem mGrid;

    public HwColumnSystem(Context context) {
        mGrid = new com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem(context, 0);
    }

    public int getColumnWidth(int spanColumns) {
        return Math.round(mGrid.getColumnWidth(spanColumns));
    }
}
