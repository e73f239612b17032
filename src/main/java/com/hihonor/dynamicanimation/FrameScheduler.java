package com.hihonor.dynamicanimation;

import android.view.Choreographer;

/**
 * Posts the animation frame callback on the Choreographer of the current thread. owner is what the frame callback
 * reaches the AnimationHandler through.
 */
public final class FrameScheduler {
    public final Object owner;

    public FrameScheduler(Object owner) {
        this.owner = owner;
    }

    public void postFrame() {
        // Choreographer runs a frame callback once only, so every frame needs a new post.
        Choreographer.getInstance().postFrameCallback(new ChoreographerFrameCallback(this));
    }
}
