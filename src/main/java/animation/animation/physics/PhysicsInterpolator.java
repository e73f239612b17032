/*
 * Maps an animation fraction onto a physics model's motion: getInterpolation turns the input into
 * a time along the model's estimated duration, reads the model position at that time and divides
 * it by the start-to-end distance. Subclasses supply the model in anim and may override
 * getDistance or getDuration to change the scale. The property-based constructor fixes
 * valueThreshold per animated property, and subclasses read it to size their model's own
 * threshold.
 */
package animation.physics;

import android.view.animation.Interpolator;

import com.hihonor.dynamicanimation.DynamicAnimation;
import com.hihonor.dynamicanimation.FlingModel;
import com.hihonor.dynamicanimation.PhysicalModel;

import java.math.BigDecimal;

public abstract class PhysicsInterpolator implements Interpolator {
    /**
     * Each threshold is 1 divided by 10, 256, 500 or 1000. All four give a terminating decimal,
     * which matters because BigDecimal.divide without a rounding mode throws on a non-terminating
     * quotient.
     */
    public static final float THRESHOLD_TENTH = new BigDecimal(1.0D).divide(new BigDecimal("10")).floatValue();

    public static final float THRESHOLD_256TH = new BigDecimal(1.0D).divide(new BigDecimal("256")).floatValue();

    public static final float THRESHOLD_500TH = new BigDecimal(1.0D).divide(new BigDecimal("500")).floatValue();

    public static final float THRESHOLD_1000TH = new BigDecimal(1.0D).divide(new BigDecimal("1000")).floatValue();

    public PhysicalModel anim;

    public final float valueThreshold;

    public float getDistance() {
        return Math.abs(this.anim.getEndPosition() - this.anim.getStartPosition());
    }

    public float getDuration() {
        return this.anim.getEstimatedDuration();
    }

    @Override()
    public float getInterpolation(final float input) {
        // Example: an estimated duration of 600 and input 0.5 give t = 600 * 0.5 / 1000 = 0.3.
        float t = ((this.getDuration() * input) / 1000.0F);
        float pos = this.anim.getPosition(t);
        return pos / this.getDistance();
    }

    public PhysicsInterpolator() {
        // anim stays null, so a subclass must assign anim before any call reads it.
        this.anim = null;
        this.valueThreshold = THRESHOLD_1000TH;
    }

    public PhysicsInterpolator(final DynamicAnimation.ViewProperty property, final FlingModel springConfig) {
        this.anim = springConfig;
        // the value threshold depends on the animated property
        if (property != DynamicAnimation.ROTATION && property != DynamicAnimation.ROTATION_X
                && property != DynamicAnimation.ROTATION_Y) {
            // Rotations give 1/10; alpha gives 1/256; scales give 1/500; anything else, null included,
            // gives 1.
            if (property == DynamicAnimation.ALPHA) {
                this.valueThreshold = THRESHOLD_256TH;
                return;
            }
            if (property != DynamicAnimation.SCALE_X && property != DynamicAnimation.SCALE_Y) {
                this.valueThreshold = 1.0F;
            } else {
                this.valueThreshold = THRESHOLD_500TH;
            }
        } else {
            this.valueThreshold = THRESHOLD_TENTH;
        }

    }
}
