/*
 * Models a fling that starts at position 0 and decays exponentially. update() caches the time
 * until the speed falls to the threshold, and the distance covered by then. getEndPosition and
 * getEstimatedDuration read that cache and recompute it only while dirty is set.
 */
package com.hihonor.dynamicanimation;

/**
 * A fling that starts at initVelocity (capped at the max velocity) in direction and slows down exponentially:
 * v(t) = v0 * e^(friction * t). update() works out the signed distance it covers until the velocity falls under the
 * threshold.
 */
public final class FlingModel extends PhysicalModel {
    private static final float DEFAULT_FRICTION = -4.2f;
    private static final float VELOCITY_THRESHOLD_MULTIPLIER = 62.5f;
    private static final float MS_PER_SECOND = 1000.0f;

    public final float maxVelocity;
    public float initVelocity;
    public float direction = 1.0f;
    public float friction = DEFAULT_FRICTION;
    public float distance;
    /**
     * Set by the constructor and by setValueThreshold. A change to initVelocity, direction or
     * friction must set it as well, or the cached distance stays old.
     */
    public boolean dirty = true;
    private float velocityThreshold = VELOCITY_THRESHOLD_MULTIPLIER;
    private float duration;

    public FlingModel(float maxVelocity) {
        this.maxVelocity = maxVelocity;
    }

    public FlingModel setValueThreshold(float valueThreshold) {
        // The default value threshold of 1 gives a speed threshold of 62.5; a value threshold of
        // 0.5 gives 31.25.
        this.velocityThreshold = Math.abs(valueThreshold) * VELOCITY_THRESHOLD_MULTIPLIER;
        this.dirty = true;
        return this;
    }

    private float startVelocity() {
        return Math.min(Math.abs(initVelocity), maxVelocity);
    }

    public void update() {
        if (!dirty) {
            return;
        }
        dirty = false;
        float v0 = startVelocity();
        // A start no faster than the threshold, or a friction that does not slow the fling down,
        // covers no distance in no time.
        if (v0 <= velocityThreshold || friction >= 0.0f) {
            duration = 0.0f;
            distance = 0.0f;
            return;
        }
        // Solves v0 * e^(friction * t) = threshold for t. With v0 1000, threshold 62.5 and
        // friction -4.2: ln(0.0625) / -4.2 ≈ 0.66 s. getPosition then gives 1000 / 4.2 * (1 -
        // 0.0625) ≈ 223.2.
        duration = (float) Math.log(velocityThreshold / v0) / friction;
        distance = getPosition(duration);
    }

    @Override
    public float getStartPosition() {
        return 0.0f;
    }

    @Override
    public float getEndPosition() {
        update();
        return distance;
    }

    @Override
    public float getEstimatedDuration() {
        update();
        return duration * MS_PER_SECOND;
    }

    @Override
    public float getPosition(float t) {
        if (friction >= 0.0f) {
            return 0.0f;
        }
        return direction * startVelocity() / friction * ((float) Math.exp(friction * t) - 1.0f);
    }

    @Override
    public float getVelocity(float t) {
        return direction * startVelocity() * (float) Math.exp(friction * t);
    }

    @Override
    public float getAcceleration(float t) {
        return friction * getVelocity(t);
    }

    @Override
    public boolean isAtEquilibrium(float t) {
        return Math.abs(getVelocity(t)) < velocityThreshold;
    }
}
