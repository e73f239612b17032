// Stand-in for the maker's UI-kit card background (com.hihonor.uikit.hwrecyclerview.card.drawable): a filled
// rectangle inset from the sides whose corners follow the card type (0 all, 1 top, 2 none, 3 bottom).
package com.hihonor.uikit.hwrecyclerview.card.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class HnCardDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final int mCardType;
    private final float mRadius;
    private final int mInsetStart;
    private final int mInsetEnd;
    private final Drawable mContent;

    public HnCardDrawable(int cardType, int color, float radius, int insetStart, int insetEnd, Drawable content) {
        mCardType = cardType;
        mRadius = radius;
        mInsetStart = insetStart;
        mInsetEnd = insetEnd;
        mContent = content;
        mPaint.setColor(color);
    }

    public int getCardType() {
        return mCardType;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        boolean rtl = getLayoutDirection() == android.util.LayoutDirection.RTL;
        mRect.set(bounds.left + (rtl ? mInsetEnd : mInsetStart), bounds.top,
                bounds.right - (rtl ? mInsetStart : mInsetEnd), bounds.bottom);
        float top = (mCardType == 0 || mCardType == 1) ? mRadius : 0f;
        float bottom = (mCardType == 0 || mCardType == 3) ? mRadius : 0f;
        float[] radii = {top, top, top, top, bottom, bottom, bottom, bottom};
        mPath.reset();
        mPath.addRoundRect(mRect, radii, Path.Direction.CW);
        if (mContent != null) {
            canvas.save();
            canvas.clipPath(mPath);
            mContent.setBounds((int) mRect.left, (int) mRect.top, (int) mRect.right, (int) mRect.bottom);
            mContent.draw(canvas);
            canvas.restore();
        } else {
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
