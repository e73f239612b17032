package com.hihonor.dynamicanimation;

/**
 * A one-dimensional physical motion from a start to an end position. Times are in seconds, except the estimated
 * duration, which is in milliseconds.
 */
public abstract class PhysicalModel {
    public abstract float getStartPosition();

    public abstract float getEndPosition();

    /**
     * This is in milliseconds, unlike t in the other methods. FlingModel and SpringModel multiply
     * their seconds by 1000.
     */
    public abstract float getEstimatedDuration();

    public abstract float getPosition(float t);

    public abstract float getVelocity(float t);

    public abstract float getAcceleration(float t);

    public abstract boolean isAtEquilibrium(float t);
}
