// Stand-in for the maker's UI-kit capsule delete area (com.hihonor.uikit.hnfloatingcapsule.view): the big round
// background behind the delete icon, whose alpha is animated through the "circleAlpha" property.
package com.hihonor.uikit.hnfloatingcapsule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CapsuleDeleteBigCircleView extends View {
    private static final String ALPHA_ANIM_PROP = "circleAlpha";
    private static final int CIRCLE_COLOR = 0xFF3C3C3C;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CapsuleDeleteBigCircleView(Context context) {
        this(context, null);
    }

    public CapsuleDeleteBigCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(circleColor());
        paint.setAlpha(0);
    }

    protected int circleColor() {
        return CIRCLE_COLOR;
    }

    /** Name of the int property (0..255) an ObjectAnimator animates for the circle alpha. */
    public String getAlphaAnimProp() {
        return ALPHA_ANIM_PROP;
    }

    public void setCircleAlpha(int alpha) {
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        invalidate();
    }

    public int getCircleAlpha() {
        return paint.getAlpha();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
