/*
 * Solver for a spring that does not move. Position, velocity and acceleration return whatever the
 * inherited fields hold, whatever the time, and asymptote, root time and total duration are all
 * zero.
 */
package com.hihonor.dynamicanimation;

public final class StaticSpringSolver extends SpringSolver {
    public StaticSpringSolver(SpringConfig springConfig) {
        super(springConfig);
    }

    @Override
    public final float getAcceleration(float f) {
        return this.acceleration;
    }

    @Override
    public final float getAsymptote() {
        return 0.0f;
    }

    @Override
    public final float getPosition(float f) {
        return this.position;
    }

    @Override
    public final float getRootTime() {
        return 0.0f;
    }

    @Override
    public final float getTotalDuration() {
        return 0.0f;
    }

    @Override
    public final float getVelocity(float f) {
        return this.velocity;
    }
}
