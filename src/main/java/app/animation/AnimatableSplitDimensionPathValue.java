/*
 * Animatable position whose x and y coordinates are animated by two separate float keyframe lists,
 * which are combined into one split-dimension path animation.
 */
package app.animation;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableValue;

import java.util.List;

public final class AnimatableSplitDimensionPathValue implements AnimatableValue {

    public final KeyframeAnimatableValue xValue;

    public final KeyframeAnimatableValue yValue;

    public AnimatableSplitDimensionPathValue(KeyframeAnimatableValue keyframeAnimatableValue, KeyframeAnimatableValue keyframeAnimatableValue2) {
        this.xValue = keyframeAnimatableValue;
        this.yValue = keyframeAnimatableValue2;
    }

    @Override // AnimatableValue
    public final List getKeyframes() {
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override // AnimatableValue
    public final BaseKeyframeAnimation createAnimation() {
        // The casts hold because KeyframeAnimatableValue.createAnimation always returns a
        // FloatKeyframeAnimation.
        return new SplitDimensionPathKeyframeAnimation((FloatKeyframeAnimation) this.xValue.createAnimation(), (FloatKeyframeAnimation) this.yValue.createAnimation());
    }

    @Override // AnimatableValue
    public final boolean isStatic() {
        // Static only when both axes are; one moving axis makes the whole position animate.
        return this.xValue.isStatic() && this.yValue.isStatic();
    }
}
