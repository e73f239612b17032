// Stand-in for the maker's UI-kit text view (com.hihonor.uikit.hwtextview): a plain TextView.
package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class HwTextView extends TextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lets the text shrink from its current size down to minSize (in the TypedValue unit) in steps of step when it
     * does not fit.
     */
    public void setAutoTextInfo(int minSize, int step, int unit) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int minPx = Math.round(TypedValue.applyDimension(unit, minSize, dm));
        int stepPx = Math.max(1, Math.round(TypedValue.applyDimension(unit, step, dm)));
        int maxPx = Math.round(getTextSize());
        if (maxPx > minPx) {
            setAutoSizeTextTypeUniformWithConfiguration(minPx, maxPx, stepPx, TypedValue.COMPLEX_UNIT_PX);
        }
    }
}
