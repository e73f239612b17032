// Stand-in for the maker's UI-kit scroll view (com.hihonor.uikit.hwscrollview.widget.HwScrollView): a ScrollView
// that keeps the vertical velocity of the last touch gesture.
package com.hihonor.uikit.hwscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ScrollView;

public class HwScrollView extends ScrollView {
    private static final int UNITS_PER_SECOND = 1000;
    private VelocityTracker mVelocityTracker;
    private float mVelocityY;

    public HwScrollView(Context context) {
        super(context);
    }

    public HwScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mVelocityTracker.clear();
            mVelocityY = 0f;
        }
        mVelocityTracker.addMovement(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mVelocityTracker.computeCurrentVelocity(UNITS_PER_SECOND);
            mVelocityY = mVelocityTracker.getYVelocity();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Vertical velocity in px/s when the last gesture ended. */
    public float getVelocityY() {
        return mVelocityY;
    }
}
