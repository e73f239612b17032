/*
 * Drives a FlingModel built from a single stiffness value. It measures interpolation against the
 * model's end position and returns time, position, velocity and acceleration samples at a given
 * fraction.
 */
package animation.physics;

import com.hihonor.dynamicanimation.DynamicAnimation;
import com.hihonor.dynamicanimation.FlingModel;
import com.hihonor.dynamicanimation.MotionState;

public final class SpringInterpolator extends PhysicsInterpolator {
    /**
     * Sets the model's value threshold to 0.75 of the base that the superclass picks for TRANSLATION_Y.
     */
    public SpringInterpolator(final float stiffness) {
        // TRANSLATION_Y is not a rotation, alpha or scale property, so the base threshold is 1 and
        // the model threshold becomes 0.75.
        super(DynamicAnimation.TRANSLATION_Y, new FlingModel(stiffness));
        ((FlingModel)anim).setValueThreshold(valueThreshold * 0.75F);
    }

    @Override()
    public final float getDistance() {
        // Only the end position is returned; the start position is not subtracted as it is in the
        // superclass.
        return this.anim.getEndPosition();
    }

    public final MotionState sampleState(final float fraction) {
        float t = ((this.getDuration() * fraction) / 1000.0F);
        float pos = this.anim.getPosition(t);
        float vel = this.anim.getVelocity(t);
        float acc = this.anim.getAcceleration(t);
        return new MotionState(t, pos, vel, acc);
    }
}
