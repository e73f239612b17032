/*
 * Draws a shadow for a bound slide view through HnShadow. The view measures 2 × elevation taller
 * than it is given and lays out shifted up by one elevation, so the shadow extends above the
 * sheet. When its size changes, the shadow is sized to the slide view's measured width plus a
 * margin on each side. A horizontal offset is computed at the same time, and onDraw translates by
 * it to center the shadow. bindSlideView must be called before a size change, or this resizing is
 * skipped.
 */
package com.hihonor.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.uikit.hweffect.engine.HnShadow;

/**
 * CoverShadowView 阴影层相关
 */
public class CoverShadowView extends View {
    private static final String TAG = "CoverShadowView";

    private static final int SHADOW_INSET = 2;
    // view to draw shadow for
    private View slideView;

    private int shadowElevationPx;

    /**
     * offset to draw for shadow in x direction
     */
    private float offsetX;

    private HnShadow shadow;

    public CoverShadowView(Context context) {
        this(context, null);
    }

    public CoverShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shadow = new HnShadow(this, attrs, defStyle, 0, false);
        // The elevation is read once, truncated to int, and reused for measuring, layout and
        // initTopGap.
        shadowElevationPx = (int) getShadowElevation();
    }

    public void setUsedInLauncher(boolean usedInLauncher) {
        // do nothing
    }

    public void bindSlideView(View slideView) {
        this.slideView = slideView;
    }

    public float getShadowElevation() {
        return shadow.getShadowElevation();
    }

    /**
     * make shadow align to top panel
     *
     * @param topGap top gap
     */
    public void initTopGap(int topGap) {
        // Subtracting the elevation starts the shadow's extra top band one elevation above the
        // gap.
        setTranslationY(topGap - shadowElevationPx);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(offsetX, 0);
        shadow.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout shadow little up to let shadow bound near to sheet
        super.onLayout(changed, left, top - shadowElevationPx, right, bottom - shadowElevationPx);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The measure mode is ignored. Example: a spec size of 800 with elevation 24 measures 800
        // + 48 = 848.
        setMeasuredDimension(width, height + (shadowElevationPx * 2));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Recomputes only on a real size change with a slide view bound.
        if ((w != oldw || h != oldh) && null != slideView) {
            float elevation = shadow.getShadowElevation();
            int offset = (int) (elevation + shadow.getShadowOffsetX());
            // Example: w 1080, slide width 1000, elevation 24 and shadow x offset 0 give offset
            // 24. offsetX is then 40 - 24 = 16, and the shadow width is 1048.
            offsetX = (w - slideView.getMeasuredWidth()) >> 1;
            offsetX -= offset;
            shadow.onApplyViewSize(slideView.getMeasuredWidth() + (offset << 1), h);
        }
    }

    public void setBlur() {
        shadow.setShadowBaseType(0);
    }
}
