// Stand-in for the maker's UI-kit capsule delete area (com.hihonor.uikit.hnfloatingcapsule.view): a "bucket" drop
// target made of a big and a small circle, the bucket icon and its lid, stacked and centred.
package com.hihonor.uikit.hnfloatingcapsule.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class CapsuleDeleteView extends FrameLayout {
    private static final int BIG_DP = 72;
    private static final int SMALL_DP = 48;
    private static final int ICON_DP = 20;
    private static final int LID_HEIGHT_DP = 3;
    private static final int ICON_COLOR = 0xFFFFFFFF;

    private final CapsuleDeleteBigCircleView bigBackground;
    private final CapsuleDeleteSmallCircleView smallBackground;
    private final View deleteView;
    private final View bucketLid;

    public CapsuleDeleteView(Context context) {
        this(context, null);
    }

    public CapsuleDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        bigBackground = new CapsuleDeleteBigCircleView(context);
        addView(bigBackground, centered((int) (BIG_DP * density), (int) (BIG_DP * density), 0));
        smallBackground = new CapsuleDeleteSmallCircleView(context);
        addView(smallBackground, centered((int) (SMALL_DP * density), (int) (SMALL_DP * density), 0));
        deleteView = new View(context);
        deleteView.setBackground(solid(ICON_COLOR, 2 * density));
        addView(deleteView, centered((int) (ICON_DP * density), (int) (ICON_DP * density), 0));
        bucketLid = new View(context);
        bucketLid.setBackground(solid(ICON_COLOR, density));
        addView(bucketLid, centered((int) (ICON_DP * 1.2f * density), (int) (LID_HEIGHT_DP * density),
                (int) (-(ICON_DP / 2f + LID_HEIGHT_DP) * density)));
    }

    private static LayoutParams centered(int width, int height, int offsetY) {
        LayoutParams lp = new LayoutParams(width, height, Gravity.CENTER);
        lp.topMargin = offsetY * 2;
        return lp;
    }

    private static GradientDrawable solid(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public CapsuleDeleteBigCircleView getBigBackground() {
        return bigBackground;
    }

    public CapsuleDeleteSmallCircleView getSmallBackground() {
        return smallBackground;
    }

    /** The bucket icon. */
    public View getDeleteView() {
        return deleteView;
    }

    /** The bucket lid, rotated open towards the side the capsule comes from. */
    public View getBucketLid() {
        return bucketLid;
    }
}
