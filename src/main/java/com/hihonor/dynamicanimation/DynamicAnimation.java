/*
 * Holds the state that every frame-stepped animation shares and writes each new value out: first
 * to the target's property when there is one, then to each update listener in list order.
 * Subclasses choose how animateTo moves value and velocity. Ending removes the animation from the
 * AnimationHandler of the calling thread, and a cancel also zeroes the velocity. The ViewProperty
 * constants wrap the matching View getters and setters.
 */
package com.hihonor.dynamicanimation;

import android.view.View;

import java.util.ArrayList;

/**
 * Base of the frame-stepped animations: the current value and velocity, the bounds it is clamped to, the property it
 * is written to, its update listeners (null slots are skipped) and the chain it belongs to.
 */
public abstract class DynamicAnimation implements AnimationTarget {
    /**
     * A view property with the value change below which a step is not visible.
     */
    public abstract static class ViewProperty extends FloatProperty {
        /**
         * Smallest change of this property worth a frame, in the property's own unit: 1 for
         * translationY, 1/500 for scale, 1/10 degree for rotation and 1/256 for alpha.
         */
        public final float minVisibleChange;

        ViewProperty(float minVisibleChange) {
            super(null);
            this.minVisibleChange = minVisibleChange;
        }
    }

    public static final ViewProperty TRANSLATION_Y = new ViewProperty(1.0f) {
        @Override
        public float getValue(Object obj) {
            return ((View) obj).getTranslationY();
        }

        @Override
        public void setValue(Object obj, float value) {
            ((View) obj).setTranslationY(value);
        }
    };

    public static final ViewProperty SCALE_X = new ViewProperty(1.0f / 500.0f) {
        @Override
        public float getValue(Object obj) {
            return ((View) obj).getScaleX();
        }

        @Override
        public void setValue(Object obj, float value) {
            ((View) obj).setScaleX(value);
        }
    };

    public static final ViewProperty SCALE_Y = new ViewProperty(1.0f / 500.0f) {
        @Override
        public float getValue(Object obj) {
            return ((View) obj).getScaleY();
        }

        @Override
        public void setValue(Object obj, float value) {
            ((View) obj).setScaleY(value);
        }
    };

    public static final ViewProperty ROTATION = new ViewProperty(1.0f / 10.0f) {
        @Override
        public float getValue(Object obj) {
            return ((View) obj).getRotation();
        }

        @Override
        public void setValue(Object obj, float value) {
            ((View) obj).setRotation(value);
        }
    };

    public static final ViewProperty ROTATION_X = new ViewProperty(1.0f / 10.0f) {
        @Override
        public float getValue(Object obj) {
            return ((View) obj).getRotationX();
        }

        @Override
        public void setValue(Object obj, float value) {
            ((View) obj).setRotationX(value);
        }
    };

    public static final ViewProperty ROTATION_Y = new ViewProperty(1.0f / 10.0f) {
        @Override
        public float getValue(Object obj) {
            return ((View) obj).getRotationY();
        }

        @Override
        public void setValue(Object obj, float value) {
            ((View) obj).setRotationY(value);
        }
    };

    public static final ViewProperty ALPHA = new ViewProperty(1.0f / 256.0f) {
        @Override
        public float getValue(Object obj) {
            return ((View) obj).getAlpha();
        }

        @Override
        public void setValue(Object obj, float value) {
            ((View) obj).setAlpha(value);
        }
    };

    public final Object target;
    public final FloatProperty property;
    public final ArrayList<ProxyListener> updateListeners = new ArrayList<>();
    public SpringChain chain;
    public float value;
    public float velocity;
    /**
     * The bounds span the full float range by default, so nothing is clamped until they are
     * narrowed.
     */
    public float minValue = -Float.MAX_VALUE;
    public float maxValue = Float.MAX_VALUE;
    public long lastFrameTime;
    public boolean animateFirstFrame;
    public boolean running;

    /**
     * An animation of a plain value with no property behind it; listeners see the values.
     */
    public DynamicAnimation() {
        // With no target and no property, the value starts at 0.
        this(null, null);
    }

    public DynamicAnimation(Object target, FloatProperty property) {
        this.target = target;
        this.property = property;
        if (property != null) {
            // The start value is read from the target once, here, at construction.
            this.value = property.getValue(target);
        }
    }

    public abstract void animateTo(float dest, float velocity);

    public DynamicAnimation addUpdateListener(ProxyListener listener) {
        // A listener already in the list is not added twice. Returns this, so adds can be chained.
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
        return this;
    }

    /**
     * Sets the current value by hand and tells the listeners.
     */
    public void setValue(float value) {
        this.value = value;
        setPropertyValue(value);
    }

    public void setPropertyValue(float value) {
        if (property != null) {
            property.setValue(target, value);
        }
        // The indexed loop re-reads size on each round and skips null slots.
        for (int i = 0; i < updateListeners.size(); i++) {
            ProxyListener listener = updateListeners.get(i);
            if (listener != null) {
                // Listeners get the stored value and velocity, not the argument. This is why
                // setValue stores the value before calling this.
                listener.onAnimationUpdate(this, this.value, this.velocity);
            }
        }
    }

    public void cancel() {
        // Cancelling an animation that is not running does nothing, so its velocity is kept.
        if (running) {
            endAnimationInternal(true);
        }
    }

    public void endAnimationInternal(boolean canceled) {
        running = false;
        lastFrameTime = 0L;
        // getInstance is per thread, so this must run on the thread that registered the animation.
        AnimationHandler.getInstance().removeCallback(this);
        if (canceled) {
            // Only a cancel drops the velocity; a normal end leaves the last velocity readable.
            velocity = 0.0f;
        }
    }
}
