// Stand-in for the maker's UI-kit dots page indicator (com.hihonor.uikit.hwdotspageindicator): draws one dot per
// page of the bound pager, the current one highlighted.
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class HwDotsPageIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrent;

    public HwDotsPageIndicator(Context context) {
        super(context);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mCurrent = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        float radius = 3 * getResources().getDisplayMetrics().density;
        float gap = radius * 4;
        float startX = (getWidth() - (count - 1) * gap) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(startX + i * gap, getHeight() / 2f, radius, mPaint);
        }
    }
}
