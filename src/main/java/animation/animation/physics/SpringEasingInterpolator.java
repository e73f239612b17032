/*
 * Eases from 0 toward an end value along a spring. Each constructor builds a SpringModel snapped
 * to 0 with an end position and installs it as anim, and getInterpolation reads the spring
 * position at the scaled time. The spring's value threshold is 0.75 of the base picked by
 * PhysicsInterpolator, with two exceptions: the two-argument form ends on the library default, and
 * the five-argument form scales the caller's threshold.
 */
package animation.physics;

import android.util.Log;
import android.view.animation.PathInterpolator;

import com.hihonor.dynamicanimation.DynamicAnimation;
import com.hihonor.dynamicanimation.SpringModel;
import com.hihonor.dynamicanimation.PhysicalModel;

public final class SpringEasingInterpolator extends PhysicsInterpolator {
    static {
        new PathInterpolator(0.51F, 0.86F, 0.7F, 0.93F);
    }

    @Override()
    public final float getDuration() {
        return super.getDuration();
    }

    @Override()
    public final float getInterpolation(final float input) {
        super.getInterpolation(input);
        // An input of exactly 1 returns 1, so the curve ends on the target even if the spring has
        // not settled by then.
        if (Float.compare(input, (float)1) == 0) {
            return 1.0F;
        } else {
            float t = ((this.getDuration() * input) / 1000.0F);
            float pos = this.anim.getPosition(t);
            if (this.anim.isAtEquilibrium(t)) {
                Log.i("c", "done at" + t);
            }

            float endPos = this.anim.getEndPosition() - this.anim.getStartPosition();
            PhysicalModel model = this.anim;
            // distance extended by the first overshoot, used when start and end coincide
            float extendedPos = (model instanceof SpringModel ? Math.abs(((SpringModel) model).getFirstExtremumX()) : 0.0F) + endPos;

            // Normally the position is divided by the signed distance, so start 0, end 1 and
            // position 1.1 give 1.1. When start and end nearly coincide, the first extremum is
            // used as the distance instead: end 0 and extremum -0.2 give 0.2, so position 0 maps
            // to 1.
            return Math.abs(endPos) < 1.0E-5F ? (pos + extendedPos) / extendedPos : pos / endPos;
        }
    }

    public SpringEasingInterpolator(final float stiffness, final float damping) {
        // super() leaves valueThreshold at 1/1000, so the spring first gets 0.00075, which the
        // next line replaces.
        super();
        SpringModel springConfig = new SpringModel(stiffness, damping, this.valueThreshold * 0.75F);
        // Math.abs(1.0F) is 1, so the threshold becomes exactly SpringModel.DEFAULT_VALUE_THRESHOLD.
        springConfig.setValueThreshold(Math.abs(1.0F) * SpringModel.DEFAULT_VALUE_THRESHOLD);
        springConfig.snap(0.0F);
        springConfig.setEndPosition(1.0F, 0.0F, -1L);
        this.anim = springConfig;
    }

    public SpringEasingInterpolator(final float stiffness, final float damping, final float end_value, final float velocity, final float threshold) {
        super();
        SpringModel springConfig = new SpringModel(stiffness, damping, threshold * 0.75F);
        springConfig.snap(0.0F);
        springConfig.setEndPosition(end_value, velocity, -1L);
        this.anim = springConfig;
    }

    public SpringEasingInterpolator(final DynamicAnimation.ViewProperty property, final float stiffness, final float damping, final float end_value) {
        super(property, null);
        SpringModel springConfig = new SpringModel(stiffness, damping, this.valueThreshold * 0.75F);
        springConfig.snap(0.0F);
        springConfig.setEndPosition(end_value, 0.0F, -1L);
        this.anim = springConfig;
    }

    public SpringEasingInterpolator(final DynamicAnimation.ViewProperty property, final float end_value, final float velocity) {
        super(property, null);
        // This form uses a fixed stiffness of 228 and damping of 30, and sets the end position
        // with the caller's starting velocity.
        SpringModel springConfig = new SpringModel(228.0F, 30.0F, this.valueThreshold * 0.75F);
        springConfig.snap(0.0F);
        springConfig.setEndPosition(end_value, velocity, -1L);
        this.anim = springConfig;
    }

}
