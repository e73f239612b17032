/*
 * Evaluates a critically damped spring in closed form, x(t) = (v·t + s)·e^(r·t), with s the start
 * offset, v the initial velocity term and r the decay rate, together with its first and second
 * derivatives. Each getter caches its result in the inherited field of the same meaning.
 */
package com.hihonor.dynamicanimation;

public final class CriticallyDampedSolver extends SpringSolver {
    public final float decayRate;
    public final float initialVelocity;
    public final float startOffset;

    public CriticallyDampedSolver(SpringConfig springConfig, float startOffset, float initialVelocity, float decayRate) {
        super(springConfig);
        this.startOffset = startOffset;
        this.initialVelocity = initialVelocity;
        this.decayRate = decayRate;
        // The asymptote is the inflection time where acceleration is zero: 2vr + (vt + s)r² = 0
        // gives t = -(2v/r + s)/v; for s = 1, v = 1, r = -2 this is t = 0.
        setAsymptote(-(2.0f * initialVelocity / decayRate + startOffset) / initialVelocity);
    }

    @Override
    public final float getAcceleration(float f) {
        float decayRate = this.decayRate;
        float exp = (float) Math.pow(2.718281828459045d, decayRate * f);
        float initialVelocity = this.initialVelocity;
        this.acceleration = initialVelocity * 2.0f * decayRate * exp
                + (f * initialVelocity + this.startOffset) * (decayRate * decayRate) * exp;
        return this.acceleration;
    }

    @Override
    public final float getAsymptote() {
        return this.asymptote;
    }

    @Override
    public final float getPosition(float f) {
        double linear = this.initialVelocity * f + this.startOffset;
        this.position = (float) (Math.pow(2.718281828459045d, this.decayRate * f) * linear);
        return this.position;
    }

    @Override
    public final float getRootTime() {
        float decayRate = this.decayRate;
        float initialVelocity = this.initialVelocity;
        // Time at which the velocity crosses zero
        float time = -(initialVelocity / decayRate + this.startOffset) / initialVelocity;
        // Negative or infinite times, such as v = 0 with s non-zero, fall back to 0, and the
        // position at that time is returned rather than the time.
        return getPosition(time < 0.0f || Float.isInfinite(time) ? 0.0f : time);
    }

    @Override
    public final float getTotalDuration() {
        // Magnitude of the position at the velocity root.
        return Math.abs(getRootTime());
    }

    @Override
    public final float getVelocity(float f) {
        float decayRate = this.decayRate;
        float exp = (float) Math.pow(2.718281828459045d, decayRate * f);
        float initialVelocity = this.initialVelocity;
        this.velocity = initialVelocity * exp + (f * initialVelocity + this.startOffset) * decayRate * exp;
        return this.velocity;
    }
}
