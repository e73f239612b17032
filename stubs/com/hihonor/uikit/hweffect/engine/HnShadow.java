// Stand-in for the maker's UI-kit shadow painter (com.hihonor.uikit.hweffect.engine.HnShadow): draws a soft blurred
// round rectangle of the applied size for its host view.
package com.hihonor.uikit.hweffect.engine;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HnShadow {
    private static final float ELEVATION_DP = 8f;
    private static final int SHADOW_COLOR = 0x33000000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mElevation;
    private int mWidth;
    private int mHeight;
    private int mShadowBaseType;

    public HnShadow(View host, AttributeSet attrs, int defStyleAttr, int defStyleRes, boolean isHwEffect) {
        mElevation = ELEVATION_DP * host.getResources().getDisplayMetrics().density;
        mPaint.setColor(SHADOW_COLOR);
        mPaint.setMaskFilter(new BlurMaskFilter(mElevation, BlurMaskFilter.Blur.NORMAL));
    }

    public float getShadowElevation() {
        return mElevation;
    }

    public float getShadowOffsetX() {
        return 0f;
    }

    public void setShadowBaseType(int shadowBaseType) {
        mShadowBaseType = shadowBaseType;
    }

    public void onApplyViewSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void onDraw(Canvas canvas) {
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        canvas.drawRoundRect(mElevation, mElevation, mWidth - mElevation, mHeight - mElevation, mElevation,
                mElevation, mPaint);
    }
}
