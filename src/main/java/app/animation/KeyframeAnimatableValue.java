package app.animation;

import anim.NotificationBuilderHelper;

import java.util.ArrayList;

/**
 * Keyframe list whose animation is always a NotificationBuilderHelper, the type the split path
 * value casts to.
 */
public final class KeyframeAnimatableValue extends BaseAnimatableValue {
    public KeyframeAnimatableValue(ArrayList arrayList) {
        super(arrayList);
    }

    @Override
    public final anim.TouchListener createValue() {
        return new NotificationBuilderHelper(this.values);
    }
}
