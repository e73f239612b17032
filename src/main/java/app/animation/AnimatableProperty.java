package app.animation;

import render.RenderHost;

/**
 * Holds one optional animatable per property alongside a path; it produces no content of its own.
 */
public final class AnimatableProperty implements model.StatusUpdateTask {

    public final geometry.ClickListener path;

    public final TouchListener value;

    public final TypedAnimatableValue typedValue;

    public final KeyframeAnimatableValue keyframeValue;
    public final TypedAnimatableValue secondTypedValue;
    public final KeyframeAnimatableValue secondKeyframeValue;
    public final KeyframeAnimatableValue thirdKeyframeValue;
    public final KeyframeAnimatableValue fourthKeyframeValue;

    public final KeyframeAnimatableValue fifthKeyframeValue;

    public AnimatableProperty(geometry.ClickListener path, TouchListener value, TypedAnimatableValue typedValue, KeyframeAnimatableValue keyframeValue, TypedAnimatableValue secondTypedValue, KeyframeAnimatableValue secondKeyframeValue, KeyframeAnimatableValue thirdKeyframeValue, KeyframeAnimatableValue fourthKeyframeValue, KeyframeAnimatableValue fifthKeyframeValue) {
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

    @Override // model.StatusUpdateTask
    public final content.CapsuleListener createContent(RenderHost renderHost, layers.StatusUpdateTask baseLayer) {
        return null;
    }
}
