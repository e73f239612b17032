package com.hihonor.dynamicanimation;

/**
 * Told of every new value of a dynamic animation.
 */
public interface ProxyListener {
    /**
     * This is called on every property write, including values set by hand through setValue.
     */
    void onAnimationUpdate(DynamicAnimation animation, float value, float velocity);
}
