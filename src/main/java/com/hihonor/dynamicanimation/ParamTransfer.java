package com.hihonor.dynamicanimation;

/**
 * Hands a spring parameter down a chain: the value for a node at the given distance from the control node.
 */
public interface ParamTransfer {
    /**
     * distance is the absolute index difference from the control node, so it is 0 for the control
     * node itself.
     */
    float transfer(float value, int distance);
}
