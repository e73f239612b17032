// Stand-in for the maker's UI-kit card drag animations (com.hihonor.uikit.hwrecyclerview.card.utils): a slight
// scale-up when a card is picked up and a scale-back when it is dropped.
package com.hihonor.uikit.hwrecyclerview.card.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class HnCardAnimUtils {
    private static final float SELECT_SCALE = 1.04f;
    private static final long SELECT_DURATION = 150L;
    private static final long RECOVER_DURATION = 250L;

    private HnCardAnimUtils() {
    }

    private static AnimatorSet scaleTo(View view, float scale, long duration) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scale));
        set.setDuration(duration);
        return set;
    }

    public static AnimatorSet getOrdinarySelectAnim(View view) {
        return scaleTo(view, SELECT_SCALE, SELECT_DURATION);
    }

    public static AnimatorSet getNormalSelectAnim(View view) {
        return scaleTo(view, SELECT_SCALE, SELECT_DURATION);
    }

    public static Animator getOrdinaryRecoverAnim(View view) {
        return scaleTo(view, 1f, RECOVER_DURATION);
    }

    public static Animator getSingleCardGroupRecoverAnim(View view) {
        return scaleTo(view, 1f, RECOVER_DURATION);
    }

    public static Animator getNormalRecoverAnim(View view, int cardType) {
        return scaleTo(view, 1f, RECOVER_DURATION);
    }
}
