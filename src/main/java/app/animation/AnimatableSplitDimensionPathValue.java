package app.animation;

import anim.NotificationBuilderHelper;
import anim.SplitDimensionAnimation;

import java.util.List;

/**
 * Path position held as two separate keyframe lists, one per axis, each animated on its own.
 */
public final class AnimatableSplitDimensionPathValue implements TouchListener {

    public final KeyframeAnimatableValue xValue;

    public final KeyframeAnimatableValue yValue;

    public AnimatableSplitDimensionPathValue(KeyframeAnimatableValue keyframeAnimatableValue, KeyframeAnimatableValue keyframeAnimatableValue2) {
        this.xValue = keyframeAnimatableValue;
        this.yValue = keyframeAnimatableValue2;
    }

    @Override // app.animation.TouchListener
    public final List getKeyframes() {
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override // app.animation.TouchListener
    public final anim.TouchListener createValue() {
        return new SplitDimensionAnimation((NotificationBuilderHelper) this.xValue.createValue(), (NotificationBuilderHelper) this.yValue.createValue());
    }

    @Override // app.animation.TouchListener
    public final boolean isStatic() {
        return this.xValue.isStatic() && this.yValue.isStatic();
    }
}
