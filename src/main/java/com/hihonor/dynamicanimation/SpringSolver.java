package com.hihonor.dynamicanimation;

/**
 * Closed-form motion of a spring displaced from its rest point (x = 0). asymptote holds the settle time in seconds:
 * the time after which the displacement and the velocity stay under the config's thresholds.
 */
public abstract class SpringSolver {
    /**
     * The scan runs in steps of 1/120 s for up to 60 s, which is at most 7200 checks.
     */
    private static final float SEARCH_STEP = 1.0f / 120.0f;
    private static final float SEARCH_LIMIT = 60.0f;
    private static final int ROOT_SAMPLES = 64;
    private static final int BISECTIONS = 24;

    public final SpringConfig config;
    public float position;
    public float velocity;
    public float acceleration;
    public float asymptote;

    public SpringSolver(SpringConfig config) {
        this.config = config;
    }

    public abstract float getPosition(float t);

    public abstract float getVelocity(float t);

    public abstract float getAcceleration(float t);

    public abstract float getAsymptote();

    public abstract float getRootTime();

    public abstract float getTotalDuration();

    /**
     * Takes a time from which the motion only decays and stores the settle time found from there on.
     */
    public void setAsymptote(float fromTime) {
        // A negative, NaN or infinite start time is treated as 0.
        float start = (fromTime < 0.0f || Float.isNaN(fromTime) || Float.isInfinite(fromTime)) ? 0.0f : fromTime;
        this.asymptote = findSettleTime(start);
    }

    /**
     * First time from start on at which both the displacement and the velocity are under their thresholds.
     */
    public float findSettleTime(float start) {
        for (float t = start; t < SEARCH_LIMIT; t += SEARCH_STEP) {
            if (isSettled(t)) {
                // This narrows the crossing down within the last step. If no position crossing is
                // found there, the scan time t is returned.
                float root = findRootBetween(Math.max(start, t - SEARCH_STEP), t);
                return root < 0.0f ? t : root;
            }
        }
        // A motion that never settles within the scan reports 60 s.
        return SEARCH_LIMIT;
    }

    private boolean isSettled(float t) {
        return Math.abs(getPosition(t)) <= config.mValueThreshold
                && Math.abs(getVelocity(t)) <= config.mVelocityThreshold;
    }

    /**
     * Time in [t0, t1] at which |x(t)| first falls to the value threshold, or -1 if it does not.
     */
    public float findRootBetween(float t0, float t1) {
        // This check also rejects NaN bounds.
        if (!(t1 >= t0)) {
            return -1.0f;
        }
        float threshold = config.mValueThreshold;
        if (Math.abs(getPosition(t0)) <= threshold) {
            return t0;
        }
        // There are 64 samples, then 24 halvings. A 1/120 s step gives samples about 0.13 ms apart
        // before bisection.
        float step = (t1 - t0) / ROOT_SAMPLES;
        float low = t0;
        for (int i = 1; i <= ROOT_SAMPLES; i++) {
            float high = (i == ROOT_SAMPLES) ? t1 : t0 + step * i;
            if (Math.abs(getPosition(high)) <= threshold) {
                // Throughout this loop, low stays above the threshold and high stays at or under
                // it.
                for (int j = 0; j < BISECTIONS; j++) {
                    float mid = (low + high) / 2.0f;
                    if (Math.abs(getPosition(mid)) <= threshold) {
                        high = mid;
                    } else {
                        low = mid;
                    }
                }
                // high is returned because it satisfies the threshold.
                return high;
            }
            low = high;
        }
        return -1.0f;
    }
}
