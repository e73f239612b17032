/*
 * Evaluates a damped spring in closed form in one of two shapes chosen by solverType. Type 0 gives
 * the oscillating form x(t) = (A·cos(ωt) + B·sin(ωt))·e^(d·t), and any other value gives x(t) =
 * A·e^(ωt) + B·e^(dt). A is the initial offset, B the velocity coefficient, ω the angular
 * frequency and d the damping rate. Position, velocity and acceleration are the function and its
 * first two derivatives, each cached in the inherited field. The constructor stores the parameters
 * and then calls initialize, which fixes the asymptote later read by getTotalDuration.
 */
package com.hihonor.dynamicanimation;

public final class DampedHarmonicSolver extends SpringSolver {
    public final float angularFrequency;
    public final float dampingRate;
    public final float initialOffset;
    public final float initialVelocityCoef;
    /**
     * 0 selects the oscillating formulas; every other value takes the default branches.
     */
    public final int solverType;
    /**
     * Kept so the oscillating case can recompute the damping ratio and natural frequency from
     * mass, stiffness and damping.
     */
    public final SpringConfig springConfig;

    @Override
    public final float getAcceleration(float f) {
        float offset = this.initialOffset;
        float velocityCoef = this.initialVelocityCoef;
        float frequency = this.angularFrequency;
        float damping = this.dampingRate;
        switch (this.solverType) {
            case 0: {
                float exp = (float) Math.pow(2.718281828459045d, damping * f);
                double phase = f * frequency;
                float cos = (float) Math.cos(phase);
                float sin = (float) Math.sin(phase);
                float offsetFrequency = offset * frequency;
                // crossTerm is the product of the oscillation's derivative and the exponential's
                // derivative; it is added twice because the product rule on (f·e)'' gives 2·f'·e'.
                float crossTerm = (velocityCoef * frequency * cos - offsetFrequency * sin) * (damping * exp);
                this.acceleration = (offset * cos + velocityCoef * sin) * (damping * damping * exp)
                        + ((-velocityCoef * frequency * frequency * sin - offsetFrequency * frequency * cos) * exp + crossTerm)
                        + crossTerm;
                return this.acceleration;
            }
            default: {
                // Second derivative of each exponential: A·ω²·e^(ωt) + B·d²·e^(dt).
                float firstTerm = offset * frequency * frequency * (float) Math.pow(2.718281828459045d, frequency * f);
                this.acceleration = velocityCoef * damping * damping * (float) Math.pow(2.718281828459045d, damping * f) + firstTerm;
                return this.acceleration;
            }
        }
    }

    @Override
    public final float getAsymptote() {
        // Both solver types return the inherited asymptote set during initialize.
        switch (this.solverType) {
            case 0:
                return this.asymptote;
            default:
                return this.asymptote;
        }
    }

    @Override
    public final float getPosition(float f) {
        float offset = this.initialOffset;
        float velocityCoef = this.initialVelocityCoef;
        float frequency = this.angularFrequency;
        float damping = this.dampingRate;
        switch (this.solverType) {
            case 0: {
                float exp = (float) Math.pow(2.718281828459045d, damping * f);
                double phase = frequency * f;
                float cosTerm = offset * (float) Math.cos(phase);
                this.position = (velocityCoef * (float) Math.sin(phase) + cosTerm) * exp;
                return this.position;
            }
            default: {
                float firstTerm = offset * (float) Math.pow(2.718281828459045d, frequency * f);
                this.position = velocityCoef * (float) Math.pow(2.718281828459045d, damping * f) + firstTerm;
                return this.position;
            }
        }
    }

    @Override
    public final float getRootTime() {
        float offset = this.initialOffset;
        float velocityCoef = this.initialVelocityCoef;
        switch (this.solverType) {
            case 0: {
                SpringConfig config = this.springConfig;
                // Recomputes the damping ratio ζ = c/√(4mk), the natural frequency ωn = √(k/m) and
                // the damped frequency ωd = ωn·√(1 − ζ²) from the config's damping c, mass m and
                // stiffness k.
                float dampingSquared = config.mDamping * config.mDamping;
                float massTerm = config.mMass * 4.0f;
                float dampingRatio = (float) Math.sqrt(dampingSquared / (config.mStiffness * massTerm));
                float naturalFrequency = (float) Math.sqrt(config.mStiffness / config.mMass);
                float dampedFrequency = (float) (Math.sqrt(1.0f - dampingRatio * dampingRatio) * naturalFrequency);
                // Phase is atan(B/A); the sum π/2 + shift + phase is reduced modulo π and divided
                // by ωd to give a time, and the position at that time is returned.
                float phase = (float) Math.atan(velocityCoef / offset);
                float shift = (float) Math.atan(dampedFrequency / (dampingRatio * naturalFrequency));
                return getPosition((float) ((Math.acos(0.0d) + shift + phase) % 3.141592653589793d / dampedFrequency));
            }
            default: {
                float frequency = this.angularFrequency;
                // Velocity root: A·ω·e^(ωt) = −B·d·e^(dt) gives t = (ln|Aω| − ln|Bd|)/(d − ω);
                // negative or infinite results fall back to 0, and the position there is returned.
                float logOffset = (float) Math.log(Math.abs(offset * frequency));
                float damping = this.dampingRate;
                float time = (logOffset - (float) Math.log(Math.abs(-velocityCoef * damping))) / (damping - frequency);
                return getPosition(time < 0.0f || Float.isInfinite(time) ? 0.0f : time);
            }
        }
    }

    @Override
    public final float getTotalDuration() {
        switch (this.solverType) {
            case 0: {
                SpringConfig config = this.springConfig;
                float dampingSquared = config.mDamping * config.mDamping;
                float massTerm = config.mMass * 4.0f;
                float dampingRatio = (float) Math.sqrt(dampingSquared / (config.mStiffness * massTerm));
                float naturalFrequency = (float) Math.sqrt(config.mStiffness / config.mMass);
                float dampedFrequency = (float) (Math.sqrt(1.0f - dampingRatio * dampingRatio) * naturalFrequency);
                float phase = (float) Math.atan(this.initialVelocityCoef / this.initialOffset);
                float shift = (float) Math.atan(dampedFrequency / (dampingRatio * naturalFrequency));
                // firstPeak is the phase sum modulo π, not yet divided by ωd; the starting maximum
                // is |position| at firstPeak/ωd.
                float firstPeak = (float) ((Math.acos(0.0d) + shift + phase) % 3.141592653589793d);
                float maxAmplitude = Math.abs(getPosition(firstPeak / dampedFrequency));
                // Walk the peaks until the asymptote is passed, keeping the largest amplitude
                int peak = 0;
                while (true) {
                    float time = (float) (peak * 3.141592653589793d / dampedFrequency + firstPeak);
                    float amplitude = Math.abs(getPosition(time));
                    if (maxAmplitude < amplitude) {
                        maxAmplitude = amplitude;
                    }
                    // Each step adds π/ωd and the walk stops once the time reaches the asymptote;
                    // reaching 999 steps returns -1, otherwise the largest |position| seen is
                    // returned.
                    if (time < getAsymptote()) {
                        peak++;
                        if (peak < 999.0f) {
                            continue;
                        }
                    }
                    return peak >= 999.0f ? -1.0f : maxAmplitude;
                }
            }
            default:
                // The exponential case returns the magnitude of getRootTime.
                return Math.abs(getRootTime());
        }
    }

    @Override
    public final float getVelocity(float f) {
        float offset = this.initialOffset;
        float velocityCoef = this.initialVelocityCoef;
        float frequency = this.angularFrequency;
        float damping = this.dampingRate;
        switch (this.solverType) {
            case 0: {
                float exp = (float) Math.pow(2.718281828459045d, damping * f);
                double phase = f * frequency;
                float cos = (float) Math.cos(phase);
                float sin = (float) Math.sin(phase);
                // Product rule on (A·cos + B·sin)·e^(dt): the first term differentiates the
                // exponential, the second the oscillation.
                this.velocity = (offset * cos + velocityCoef * sin) * (damping * exp)
                        + (velocityCoef * frequency * cos - frequency * offset * sin) * exp;
                return this.velocity;
            }
            default: {
                float firstTerm = offset * frequency * (float) Math.pow(2.718281828459045d, frequency * f);
                // First derivative of each exponential: A·ω·e^(ωt) + B·d·e^(dt).
                this.velocity = velocityCoef * damping * (float) Math.pow(2.718281828459045d, damping * f) + firstTerm;
                return this.velocity;
            }
        }
    }

    public final void initialize() {
        float frequency = this.angularFrequency;
        float offset = this.initialOffset;
        float velocityCoef = this.initialVelocityCoef;
        switch (this.solverType) {
            case 0: {
                SpringConfig config = this.springConfig;
                float dampingSquared = config.mDamping * config.mDamping;
                float massTerm = config.mMass * 4.0f;
                float dampingRatio = (float) Math.sqrt(dampingSquared / (config.mStiffness * massTerm));
                float naturalFrequency = (float) Math.sqrt(config.mStiffness / config.mMass);
                float dampedFrequency = (float) Math.sqrt(1.0f - dampingRatio * dampingRatio) * naturalFrequency;
                // Half of the damped period 2π/ωd, i.e. π/ωd, used as the search step.
                float halfPeriod = 6.2831855f / dampedFrequency / 2.0f;
                float phase = (float) Math.atan(velocityCoef / offset);
                // atan(B/A) is NaN when A and B are both 0 (0/0); the spring then has nothing to
                // settle and the asymptote is 0.
                if (!Float.isNaN(phase)) {
                    // velocityTime divides the phase by ω, while positionTime divides it by ωd.
                    float velocityTime = ((float) Math.acos(0.0d) + phase) % 3.1415927f / frequency;
                    float velocity = getVelocity(velocityTime);
                    float shift = (float) Math.atan(dampedFrequency / (dampingRatio * naturalFrequency));
                    float positionTime = ((float) Math.acos(0.0d) + shift + phase) % 3.1415927f / dampedFrequency;
                    int iterations = 0;
                    float elapsed = 0.0f;
                    // Step by half periods until the velocity drops below the threshold
                    while (SpringConfig.isAboveThreshold(config, Math.abs(velocity), config.mVelocityThreshold, 0.0f)) {
                        int next = iterations + 1;
                        if (!(iterations < 999.0f)) {
                            iterations = next;
                            break;
                        }
                        velocityTime += halfPeriod;
                        velocity = getVelocity(velocityTime);
                        elapsed += halfPeriod;
                        positionTime += halfPeriod;
                        iterations = next;
                    }
                    float root = -1.0f;
                    // After 999 half-period steps the search gives up and the asymptote becomes
                    // -1.
                    if (iterations >= 999.0f) {
                        this.asymptote = -1.0f;
                        return;
                    }
                    // Picks a half-period bracket for findRootBetween from how positionTime and
                    // velocityTime are ordered: the half period after positionTime, or the one
                    // before it clamped at 0. If neither ordering matches, the asymptote stays -1.
                    if (elapsed <= positionTime && positionTime < velocityTime || elapsed == velocityTime) {
                        root = findRootBetween(positionTime, halfPeriod + positionTime);
                    } else if (elapsed < velocityTime && velocityTime < positionTime) {
                        root = findRootBetween(Math.max(0.0f, positionTime - halfPeriod), positionTime);
                    }
                    this.asymptote = root;
                    return;
                }
                this.asymptote = 0.0f;
                return;
            }
            default: {
                // Inflection time: A·ω²·e^(ωt) = −B·d²·e^(dt) gives t = (ln|Aω²| − ln|Bd²|)/(d −
                // ω), passed to setAsymptote.
                float logOffset = (float) Math.log(Math.abs(offset * frequency * frequency));
                float damping = this.dampingRate;
                setAsymptote((logOffset - (float) Math.log(Math.abs(-velocityCoef * damping * damping))) / (damping - frequency));
                return;
            }
        }
    }

    public DampedHarmonicSolver(SpringConfig springConfig, float initialOffset, float initialVelocityCoef, float angularFrequency, float dampingRate, int solverType) {
        super(springConfig);
        this.solverType = solverType;
        // Both paths store the same fields and call initialize last, because initialize and the
        // getters it calls read all of them.
        if (solverType != 1) {
            this.springConfig = springConfig;
            this.initialOffset = initialOffset;
            this.initialVelocityCoef = initialVelocityCoef;
            this.angularFrequency = angularFrequency;
            this.dampingRate = dampingRate;
            initialize();
            return;
        }
        this.springConfig = springConfig;
        this.initialOffset = initialOffset;
        this.initialVelocityCoef = initialVelocityCoef;
        this.angularFrequency = angularFrequency;
        this.dampingRate = dampingRate;
        initialize();
    }
}
