// Stand-in for the maker's UI-kit sliding bottom sheet (com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet): a
// FrameLayout that reports its sheet state and corner options.
package com.hihonor.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwBottomSheet extends FrameLayout {
    public enum SheetState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING }

    private SheetState mSheetState = SheetState.COLLAPSED;
    private boolean mUseRoundCorner = true;
    private boolean mKeepRoundCornerWhenDragging;

    public HwBottomSheet(Context context) {
        super(context);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SheetState getSheetState() {
        return mSheetState;
    }

    public boolean isUseRoundCorner() {
        return mUseRoundCorner;
    }

    public boolean isKeepRoundCornerWhenDragging() {
        return mKeepRoundCornerWhenDragging;
    }
}
