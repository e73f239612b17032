package app.animation;

import anim.DefaultAnimation;
import anim.ListAnimation;
import anim.ProfileHandler;
import anim.ProxyListener;

import java.util.List;

/**
 * Wraps a keyframe list and picks which animation to build from the int passed in as type; the
 * inherited type field is always 0 here.
 */
public final class TypedAnimatableValue extends BaseAnimatableValue {
    public final int type2;

    public TypedAnimatableValue(int type, List values) {
        super(values);
        this.type2 = type;
    }

    @Override
    public final anim.TouchListener createValue() {
        int i = this.type2;
        List values = this.values;
        // Codes 1, 3 and 4 all build a ProfileHandler, differing only in its first argument; any
        // code outside 0 to 5 falls through to DefaultAnimation.
        switch (i) {
            case 0:
                return new anim.PostRunnable(values);
            case 1:
                return new ProfileHandler(0, values);
            case 2:
                return new ProxyListener(values);
            case 3:
                return new ProfileHandler(1, values);
            case 4:
                return new ProfileHandler(2, values);
            case 5:
                return new ListAnimation(values);
            default:
                return new DefaultAnimation(values);
        }
    }
}
