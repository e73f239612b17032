// Stand-in for the maker's UI-kit shadow container (com.hihonor.uikit.hweffect.engine.HnShadowLayout): a FrameLayout
// that insets its card by the shadow size and lets the platform draw the elevation shadow of the card.
package com.hihonor.uikit.hweffect.engine;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class HnShadowLayout extends FrameLayout {
    private static final float DP_PER_LEVEL = 4f;
    private float mCornerRadius;
    private int mShadowBaseType;
    private int mShadowLevel;

    public HnShadowLayout(Context context) {
        this(context, null);
    }

    public HnShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipToPadding(false);
        setClipChildren(false);
    }

    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        applyShadow();
    }

    public void setShadowBaseType(int shadowBaseType) {
        mShadowBaseType = shadowBaseType;
    }

    public void setShadowLevel(int shadowLevel) {
        mShadowLevel = shadowLevel;
        applyShadow();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        applyShadow();
    }

    private void applyShadow() {
        final float radius = mCornerRadius;
        float elevation = mShadowLevel * DP_PER_LEVEL * getResources().getDisplayMetrics().density;
        // Room around the card for its shadow.
        int pad = (int) elevation;
        setPadding(pad, pad, pad, pad);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            child.setClipToOutline(true);
            child.setElevation(elevation);
        }
    }
}
