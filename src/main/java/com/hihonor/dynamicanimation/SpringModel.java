package com.hihonor.dynamicanimation;

/**
 * A spring moving from a start position to an end position. Positions are in the model's own coordinates (a spring
 * animation uses them relative to its start value). The solver is picked by the damping ratio: under-damped,
 * over-damped, critically damped, or static when there is nothing to move.
 */
public final class SpringModel extends PhysicalModel {
    public static final float DEFAULT_VALUE_THRESHOLD = 0.001f;
    private static final float MS_PER_SECOND = 1000.0f;

    public final SpringConfig config;
    /** Current state, written by computeState. */
    public final MotionState state = new MotionState();
    /** Seconds since the current solver started. */
    public float startTime;
    private float startPosition;
    private float endPosition;
    private SpringSolver solver;

    public SpringModel(float stiffness, float damping, float valueThreshold) {
        this.config = new SpringConfig(stiffness, damping, valueThreshold);
        // The model starts static, and nothing moves until setEndPosition.
        this.solver = new StaticSpringSolver(config);
    }

    public SpringModel setValueThreshold(float valueThreshold) {
        config.setValueThreshold(valueThreshold);
        return this;
    }

    /**
     * Puts the spring at rest at the given position.
     */
    public SpringModel snap(float position) {
        this.startPosition = position;
        this.endPosition = position;
        this.startTime = 0.0f;
        state.position = position;
        state.velocity = 0.0f;
        this.solver = new StaticSpringSolver(config);
        return this;
    }

    /**
     * Starts the spring from its current state towards end with the given start velocity. time is the model time in
     * ms at which it starts; -1 means now.
     */
    public SpringModel setEndPosition(float end, float velocity, long time) {
        if (time >= 0L) {
            // The model is first advanced to the given time. For example, 0.5 s elapsed and time
            // 800 gives a step of 300 ms.
            computeState(time - (long) (startTime * MS_PER_SECOND));
        }
        this.startPosition = state.position;
        this.endPosition = end;
        this.startTime = 0.0f;
        // The new start velocity replaces the one the model had at that moment.
        state.velocity = velocity;
        // The solver works on the displacement from the end. For example, position 0 and end 200
        // gives an offset of -200.
        this.solver = createSolver(state.position - end, velocity);
        return this;
    }

    /**
     * Retargets the spring from its current state to a new end, as setEndPosition now.
     */
    public void setEndValue(float end, float velocity) {
        setEndPosition(end, velocity, -1L);
    }

    private SpringSolver createSolver(float offset, float velocity) {
        // A spring already at rest on its end gets the static solver.
        if (offset == 0.0f && velocity == 0.0f) {
            return new StaticSpringSolver(config);
        }
        float mass = config.mMass;
        float stiffness = config.mStiffness;
        float damping = config.mDamping;
        float naturalFrequency = (float) Math.sqrt(stiffness / mass);
        // The damping ratio is c / (2 * sqrt(m * k)). The defaults of 228 and 30 with mass 1 give
        // ω0 ≈ 15.1 and a ratio of about 0.993, which is under-damped.
        float dampingRatio = (float) (damping / (2.0 * Math.sqrt(mass * stiffness)));
        // A ratio of exactly 1 falls through to the critically damped case.
        if (dampingRatio < 1.0f) {
            float decay = -dampingRatio * naturalFrequency;
            float dampedFrequency = naturalFrequency * (float) Math.sqrt(1.0f - dampingRatio * dampingRatio);
            // This oscillates at dampedFrequency inside an envelope that decays at rate decay =
            // -ratio * ω0.
            float coef = (velocity - decay * offset) / dampedFrequency;
            return new DampedHarmonicSolver(config, offset, coef, dampedFrequency, decay, 0);
        }
        if (dampingRatio > 1.0f) {
            float root = naturalFrequency * (float) Math.sqrt(dampingRatio * dampingRatio - 1.0f);
            float first = -dampingRatio * naturalFrequency + root;
            float second = -dampingRatio * naturalFrequency - root;
            // The coefficients sum to offset and satisfy first * c1 + second * c2 = velocity, so
            // they match both the start position and the start velocity.
            float firstCoef = (velocity - second * offset) / (first - second);
            return new DampedHarmonicSolver(config, firstCoef, offset - firstCoef, first, second, 1);
        }
        float decay = -naturalFrequency;
        // The second coefficient makes the start slope equal to velocity.
        return new CriticallyDampedSolver(config, offset, velocity - decay * offset, decay);
    }

    /**
     * Advances the model by deltaMs and returns the new state.
     */
    public MotionState computeState(long deltaMs) {
        // deltaMs is a step, not an absolute time. For example, 16 ms adds 0.016 s to startTime.
        startTime += deltaMs / MS_PER_SECOND;
        state.time = startTime;
        // The solver's position is the displacement from the end, so the end is added back.
        state.position = endPosition + solver.getPosition(startTime);
        state.velocity = solver.getVelocity(startTime);
        state.acceleration = solver.getAcceleration(startTime);
        return state;
    }

    /**
     * Whether a position and velocity count as settled at the end.
     */
    public boolean isAtEquilibrium(float position, float velocity) {
        // Both comparisons are strict, unlike the <= used by SpringSolver.
        return Math.abs(position - endPosition) < config.mValueThreshold
                && Math.abs(velocity) < config.mVelocityThreshold;
    }

    /**
     * Displacement from the end at the first extremum of the motion (the overshoot).
     */
    public float getFirstExtremumX() {
        return solver.getRootTime();
    }

    @Override
    public float getStartPosition() {
        return startPosition;
    }

    @Override
    public float getEndPosition() {
        return endPosition;
    }

    @Override
    public float getEstimatedDuration() {
        float settle = solver.getAsymptote();
        // The search also runs when the asymptote is 0 or NaN. A static solver is never searched.
        if (!(settle > 0.0f) && !(solver instanceof StaticSpringSolver)) {
            settle = solver.findSettleTime(0.0f);
        }
        // A negative result is clamped to 0, and seconds are converted to ms.
        return Math.max(0.0f, settle) * MS_PER_SECOND;
    }

    @Override
    public float getPosition(float t) {
        // t is in seconds since the current solver started.
        return endPosition + solver.getPosition(t);
    }

    @Override
    public float getVelocity(float t) {
        return solver.getVelocity(t);
    }

    @Override
    public float getAcceleration(float t) {
        return solver.getAcceleration(t);
    }

    @Override
    public boolean isAtEquilibrium(float t) {
        return isAtEquilibrium(getPosition(t), getVelocity(t));
    }
}
