/*
 * Immutable bundle of one path value, one generic animatable value and seven typed or keyframe
 * values, each stored once by the constructor and exposed as a public final field. It implements
 * Lottie's ContentModel, but toContent builds no drawable content, so the object serves only as a
 * carrier of its animatable parts.
 */
package app.animation;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

public final class AnimatableProperty implements ContentModel {

    public final AnimatablePathValue path;

    public final AnimatableValue value;

    public final TypedAnimatableValue typedValue;

    public final KeyframeAnimatableValue keyframeValue;
    public final TypedAnimatableValue secondTypedValue;
    public final KeyframeAnimatableValue secondKeyframeValue;
    public final KeyframeAnimatableValue thirdKeyframeValue;
    public final KeyframeAnimatableValue fourthKeyframeValue;

    public final KeyframeAnimatableValue fifthKeyframeValue;

    /**
     * Stores each argument as given, with no checks, so any slot may be null when a caller has no
     * value for it.
     */
    public AnimatableProperty(AnimatablePathValue path, AnimatableValue value, TypedAnimatableValue typedValue, KeyframeAnimatableValue keyframeValue, TypedAnimatableValue secondTypedValue, KeyframeAnimatableValue secondKeyframeValue, KeyframeAnimatableValue thirdKeyframeValue, KeyframeAnimatableValue fourthKeyframeValue, KeyframeAnimatableValue fifthKeyframeValue) {
        this.path = path;
        this.value = value;
        this.typedValue = typedValue;
        this.keyframeValue = keyframeValue;
        this.secondTypedValue = secondTypedValue;
        this.secondKeyframeValue = secondKeyframeValue;
        this.thirdKeyframeValue = thirdKeyframeValue;
        this.fourthKeyframeValue = fourthKeyframeValue;
        this.fifthKeyframeValue = fifthKeyframeValue;
    }

    @Override // ContentModel
    public final Content toContent(LottieDrawable drawable, LottieComposition composition, BaseLayer baseLayer) {
        return null;
    }
}
