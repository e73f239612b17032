/*
 * Keeps, per thread, the list of targets to step on each frame and the uptime at which delayed
 * ones may start. The first target added to an empty list posts a frame through a FrameScheduler
 * made on first use. Removal nulls the target's slot and sets listDirty, so the list is not
 * shifted.
 */
package com.hihonor.dynamicanimation;

import android.os.SystemClock;

import app.privacy.ServiceShareReceiver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-thread list of running animations, stepped once a frame by ChoreographerFrameCallback. Removed targets leave a
 * null slot that the frame callback clears.
 */
public final class AnimationHandler {
    /**
     * ThreadLocal, so each thread that calls getInstance gets its own handler; add and remove must
     * run on the same thread.
     */
    private static final ThreadLocal<AnimationHandler> INSTANCE = new ThreadLocal<>();

    public final ArrayList<AnimationTarget> animationTargets = new ArrayList<>();
    public final HashMap<AnimationTarget, Long> delayedStartTimes = new HashMap<>();
    public boolean listDirty;
    public FrameScheduler frameScheduler;
    /** What the frame callback reaches this handler through (its payload). */
    public final Object frameCallback = new ServiceShareReceiver(0, this);

    public static AnimationHandler getInstance() {
        AnimationHandler handler = INSTANCE.get();
        if (handler == null) {
            handler = new AnimationHandler();
            INSTANCE.set(handler);
        }
        return handler;
    }

    public void addAnimationFrameCallback(AnimationTarget target, long delay) {
        // isEmpty also counts null slots, so a frame is posted only when the list has no slots at
        // all.
        if (animationTargets.isEmpty()) {
            if (frameScheduler == null) {
                frameScheduler = new FrameScheduler(frameCallback);
            }
            frameScheduler.postFrame();
        }
        if (!animationTargets.contains(target)) {
            animationTargets.add(target);
        }
        if (delay > 0L) {
            // Start time in uptime ms: a delay of 50 at uptime 1000 stores 1050. A delay of 0 or
            // less stores no entry.
            delayedStartTimes.put(target, SystemClock.uptimeMillis() + delay);
        }
    }

    public void removeCallback(AnimationTarget target) {
        delayedStartTimes.remove(target);
        int index = animationTargets.indexOf(target);
        if (index >= 0) {
            animationTargets.set(index, null);
            listDirty = true;
        }
    }
}
