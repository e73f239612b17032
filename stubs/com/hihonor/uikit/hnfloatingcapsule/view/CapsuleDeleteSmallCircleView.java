// Stand-in for the maker's UI-kit capsule delete area (com.hihonor.uikit.hnfloatingcapsule.view): the small,
// brighter round background right behind the delete icon.
package com.hihonor.uikit.hnfloatingcapsule.view;

import android.content.Context;
import android.util.AttributeSet;

public class CapsuleDeleteSmallCircleView extends CapsuleDeleteBigCircleView {
    private static final int CIRCLE_COLOR = 0xFFE84026;

    public CapsuleDeleteSmallCircleView(Context context) {
        this(context, null);
    }

    public CapsuleDeleteSmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int circleColor() {
        return CIRCLE_COLOR;
    }
}
