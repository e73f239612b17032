/*
 * Drives a property with a spring model solved relative to the value the run started from. When
 * idle, animateTo records startValue, snaps the model to 0 and aims it at dest minus startValue,
 * then registers a frame callback after startDelay. While running, a new target only updates
 * velocity and pendingPosition, which the frame step is left to take up. When this animation is
 * its chain's control node, each value it sets while running is handed to the chain so the other
 * nodes follow.
 */
package com.hihonor.dynamicanimation;

/**
 * A spring animation stepped by ChoreographerFrameCallback. The model works relative to startValue; an animateTo
 * while running is kept in pendingPosition and taken up on the next frame.
 */
public class HwSpringAnimation extends DynamicAnimation {
    static final float DEFAULT_STIFFNESS = 228.0f;
    static final float DEFAULT_DAMPING = 30.0f;

    public SpringModel springModel;
    /**
     * Float.MAX_VALUE marks "no pending target"; it is restored on every fresh start and when the
     * animation ends.
     */
    public float pendingPosition = Float.MAX_VALUE;
    public float startValue;
    public float endValue;
    public long startDelay;

    public HwSpringAnimation() {
        super();
        init();
    }

    public HwSpringAnimation(Object target, FloatProperty property) {
        super(target, property);
        init();
    }

    private void init() {
        // The model's stop threshold is three quarters of the property's smallest visible change,
        // or of 1 for other properties: a threshold of 1.0 gives 0.75.
        float threshold = property instanceof ViewProperty ? ((ViewProperty) property).minVisibleChange : 1.0f;
        springModel = new SpringModel(DEFAULT_STIFFNESS, DEFAULT_DAMPING, threshold * 0.75f);
    }

    public HwSpringAnimation setStiffness(float stiffness) {
        springModel.config.mStiffness = stiffness;
        return this;
    }

    public HwSpringAnimation setDamping(float damping) {
        springModel.config.mDamping = damping;
        return this;
    }

    @Override
    public void animateTo(float dest, float velocity) {
        endValue = dest;
        if (running) {
            this.velocity = velocity;
            pendingPosition = dest;
            return;
        }
        startValue = value;
        this.velocity = velocity;
        springModel.snap(0.0f);
        // The model runs from 0 to the offset, so from value 100 towards dest 300 it is aimed at
        // 200 and startValue is added back to its position.
        springModel.setEndValue(dest - startValue, velocity);
        pendingPosition = Float.MAX_VALUE;
        running = true;
        // Cleared so no frame time from an earlier run carries into this one.
        lastFrameTime = 0L;
        AnimationHandler.getInstance().addAnimationFrameCallback(this, startDelay);
    }

    @Override
    public void setPropertyValue(float value) {
        super.setPropertyValue(value);
        // While the chain's control node runs by itself, the other nodes follow it.
        if (running && chain != null && chain.getControlAnimation() == this) {
            chain.notifyUpdate(this, false, this.value, this.velocity);
        }
    }

    @Override
    public void endAnimationInternal(boolean canceled) {
        pendingPosition = Float.MAX_VALUE;
        super.endAnimationInternal(canceled);
    }
}
