package com.hihonor.dynamicanimation;

/**
 * One sample of a motion: time in seconds, position, velocity and acceleration.
 */
public final class MotionState {
    /**
     * Time is in seconds, while SpringModel.computeState takes its step in ms.
     */
    public float time;
    public float position;
    public float velocity;
    public float acceleration;

    public MotionState() {
    }

    public MotionState(float time, float position, float velocity, float acceleration) {
        this.time = time;
        this.position = position;
        this.velocity = velocity;
        this.acceleration = acceleration;
    }
}
