/*
 * Maps an animation fraction onto a curve sampled at evenly spaced points in values, blending the
 * two samples around the input; inputs at or beyond either end return exactly 0 or 1.
 */
package app.anim;

import android.view.animation.Interpolator;

import androidx.activity.OutlinedHelpers;

/**
 * 抽象插值器
 */
public abstract class FloatArrayInterpolator implements Interpolator {

    public final float[] values;
    public final float step;

    public FloatArrayInterpolator(float[] values) {
        this.values = values;
        this.step = 1f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }
        // Index of the left sample, capped at length minus two so position + 1 stays in bounds;
        // with five values (step 0.25), input 0.6 gives position 2 and a segment fraction of 0.4.
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        float stepSize = step;
        float distanceInSegment = (input - (position * stepSize)) / stepSize;
        float startValue = values[position];
        float endValue = values[position + 1];
        return OutlinedHelpers.lerp(endValue, startValue, distanceInSegment, startValue);
    }
}
