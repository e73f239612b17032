package com.hihonor.dynamicanimation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A chain of springs, one per object. The control node is moved by hand or by its own spring; each other node
 * springs after the control's value with stiffness and damping handed down by the transfers by its distance from
 * the control node, started delay ms later per step.
 */
public class SpringChain {
    public final List<DynamicAnimation> animations;
    public boolean enabled = true;
    public ParamTransfer dampingTransfer;
    public ParamTransfer stiffnessTransfer;
    public final AtomicBoolean paramsChanged = new AtomicBoolean(false);
    public long delay;
    private float stiffness = HwSpringAnimation.DEFAULT_STIFFNESS;
    private float damping = HwSpringAnimation.DEFAULT_DAMPING;
    private int controlIndex;

    public SpringChain(int count) {
        this.animations = new ArrayList<>(Math.max(count, 0));
    }

    public SpringChain setStiffness(float stiffness) {
        this.stiffness = stiffness;
        paramsChanged.set(true);
        return this;
    }

    public SpringChain setDamping(float damping) {
        this.damping = damping;
        paramsChanged.set(true);
        return this;
    }

    /**
     * Adds one node whose values go to the listener.
     */
    public SpringChain addObject(ProxyListener listener) {
        HwSpringAnimation animation = new HwSpringAnimation();
        animation.chain = this;
        animation.addUpdateListener(listener);
        animations.add(animation);
        paramsChanged.set(true);
        return this;
    }

    public void setControlIndex(int index) {
        if (index >= 0 && index < animations.size()) {
            controlIndex = index;
            paramsChanged.set(true);
        }
    }

    public DynamicAnimation getControlAnimation() {
        return animations.get(controlIndex);
    }

    public void cancel() {
        for (DynamicAnimation animation : animations) {
            animation.cancel();
        }
    }

    private void applyParams() {
        if (!paramsChanged.compareAndSet(true, false)) {
            return;
        }
        for (int i = 0; i < animations.size(); i++) {
            DynamicAnimation animation = animations.get(i);
            if (!(animation instanceof HwSpringAnimation)) {
                continue;
            }
            int distance = Math.abs(i - controlIndex);
            HwSpringAnimation spring = (HwSpringAnimation) animation;
            spring.setStiffness(stiffnessTransfer == null ? stiffness : stiffnessTransfer.transfer(stiffness,
                    distance));
            spring.setDamping(dampingTransfer == null ? damping : dampingTransfer.transfer(damping, distance));
            spring.startDelay = delay * distance;
        }
    }

    /**
     * The given node moved to value: with isControl it was set by hand. Every other node springs towards it.
     */
    public void notifyUpdate(DynamicAnimation animation, boolean isControl, float value, float velocity) {
        if (!enabled) {
            return;
        }
        applyParams();
        for (int i = 0; i < animations.size(); i++) {
            DynamicAnimation other = animations.get(i);
            if (other != animation && i != controlIndex) {
                other.animateTo(value, velocity);
            }
        }
    }
}
