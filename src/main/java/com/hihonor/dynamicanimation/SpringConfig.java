package com.hihonor.dynamicanimation;

/**
 * Mass, stiffness and damping of one spring, with the thresholds under which it counts as settled. The velocity
 * threshold follows the value threshold (62.5 times it, as for androidx springs).
 */
public final class SpringConfig {
    private static final float VELOCITY_THRESHOLD_MULTIPLIER = 62.5f;

    public float mMass = 1.0f;
    public float mStiffness;
    public float mDamping;
    public float mValueThreshold;
    public float mVelocityThreshold;

    public SpringConfig(float stiffness, float damping, float valueThreshold) {
        this.mStiffness = stiffness;
        this.mDamping = damping;
        // The velocity threshold follows the value threshold. For example, 0.75 gives 46.875.
        setValueThreshold(valueThreshold);
    }

    public void setValueThreshold(float valueThreshold) {
        // A negative threshold acts as its magnitude.
        this.mValueThreshold = Math.abs(valueThreshold);
        this.mVelocityThreshold = this.mValueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
    }

    /**
     * Whether value is farther than threshold from target.
     */
    public static boolean isAboveThreshold(SpringConfig config, float value, float threshold, float target) {
        // The comparison is strict, so a value exactly threshold away does not count as above.
        return Math.abs(value - target) > threshold;
    }
}
