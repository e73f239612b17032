package app.animation;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;

import java.util.ArrayList;

/**
 * Keyframe list whose animation is always a FloatKeyframeAnimation, the type the split path
 * value casts to.
 */
public final class KeyframeAnimatableValue extends BaseAnimatableValue {
    public KeyframeAnimatableValue(ArrayList arrayList) {
        super(arrayList);
    }

    @Override
    public final BaseKeyframeAnimation createAnimation() {
        return new FloatKeyframeAnimation(this.values);
    }
}
