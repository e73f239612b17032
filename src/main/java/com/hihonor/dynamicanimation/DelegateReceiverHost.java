package com.hihonor.dynamicanimation;

/**
 * Proportional parameter transfer: the parameter falls in proportion to the distance, value / (1 + k * d).
 */
public class DelegateReceiverHost implements ParamTransfer {
    public float k;

    public DelegateReceiverHost(float k) {
        this.k = k;
    }

    @Override
    public float transfer(float value, int distance) {
        // With k = 0.5, distance 2 gives value / 2. The control node, at distance 0, keeps the
        // full value.
        return value / (1.0f + k * distance);
    }
}
