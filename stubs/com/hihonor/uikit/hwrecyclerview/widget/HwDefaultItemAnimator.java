// Stand-in for the maker's UI-kit item animator (com.hihonor.uikit.hwrecyclerview.widget.HwDefaultItemAnimator):
// the androidx DefaultItemAnimator with the kit's hooks for subclasses.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.view.animation.Interpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class HwDefaultItemAnimator extends DefaultItemAnimator {
    public Interpolator getChangeAnimatorInterpolator() {
        return null;
    }

    public Interpolator getMoveAnimatorInterpolator() {
        return null;
    }

    public boolean isNeedAlphaTransitionWhenChange() {
        return true;
    }
}
