package com.hihonor.dynamicanimation;

/**
 * Parameter falling with the square of the distance: value / (1 + k * d * d).
 */
public class CurveParamTransfer implements ParamTransfer {
    public float k;

    public CurveParamTransfer(float k) {
        this.k = k;
    }

    @Override
    public float transfer(float value, int distance) {
        // With k = 0.5, distance 2 gives value / 3, and distance 0 leaves the value unchanged.
        return value / (1.0f + k * distance * distance);
    }
}
