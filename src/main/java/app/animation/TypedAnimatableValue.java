/*
 * Keyframe list that picks which Lottie keyframe animation to build from an integer code given at
 * construction.
 */
package app.animation;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ColorKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.GradientColorKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.IntegerKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ScaleKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation;

import java.util.List;

public final class TypedAnimatableValue extends BaseAnimatableValue {
    /**
     * Animation kind code, kept apart from the inherited type field, which the list constructor
     * always sets to 0.
     */
    public final int type2;

    /**
     * The list goes to the superclass unchanged and is later handed to whichever animation the
     * code selects.
     */
    public TypedAnimatableValue(int type, List values) {
        super(values);
        this.type2 = type;
    }

    @Override
    public final BaseKeyframeAnimation createAnimation() {
        // The code is read on each call, so every call builds a fresh animation over the same
        // list; for example, code 3 yields a PointKeyframeAnimation and code 9 a
        // TextKeyframeAnimation.
        int i = this.type2;
        List values = this.values;
        // Codes 0 to 5 are color, gradient color, integer, point, scale and shape keyframes; any
        // other code builds a text (document) animation.
        switch (i) {
            case 0:
                return new ColorKeyframeAnimation(values);
            case 1:
                return new GradientColorKeyframeAnimation(values);
            case 2:
                return new IntegerKeyframeAnimation(values);
            case 3:
                return new PointKeyframeAnimation(values);
            case 4:
                return new ScaleKeyframeAnimation(values);
            case 5:
                return new ShapeKeyframeAnimation(values);
            default:
                return new TextKeyframeAnimation(values);
        }
    }
}
