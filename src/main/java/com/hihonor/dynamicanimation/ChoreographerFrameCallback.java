/*
 * Drives one frame of the running spring animations as a Choreographer frame callback that reads
 * the shared AnimationHandler. It advances each ready target by the time since its last frame,
 * clamps and applies the new value, and ends targets that reach equilibrium. Targets whose delayed
 * start lies in the future are skipped, and a pending end position restarts the spring from its
 * current state. Spring model positions are relative to startValue, so before clamping the value
 * is the model position plus startValue. After the pass, null slots are compacted when the
 * handler's dirty flag is set, and another frame is posted while any target remains.
 */
package com.hihonor.dynamicanimation;

import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.Choreographer;

import app.privacy.ServiceShareReceiver;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChoreographerFrameCallback implements Choreographer.FrameCallback {
    /**
     * Scheduler whose owner's payload holds the AnimationHandler read on every frame.
     */
    public final FrameScheduler host;

    public ChoreographerFrameCallback(FrameScheduler frameScheduler) {
        this.host = frameScheduler;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        AnimationHandler animationHandler = (AnimationHandler) ((ServiceShareReceiver) this.host.owner).payload;
        // uptimeMillis times the frame steps, while currentTime is compared against delayed start
        // times.
        long uptimeMillis = SystemClock.uptimeMillis();
        long currentTime = SystemClock.uptimeMillis();
        for (int index = 0; index < animationHandler.animationTargets.size(); index++) {
            AnimationTarget target = (AnimationTarget) animationHandler.animationTargets.get(index);
            // Null slots are skipped here and dropped after the loop when listDirty is set.
            if (target == null) {
                continue;
            }
            // Skip targets whose delayed start time has not been reached yet
            HashMap delayedStartTimes = animationHandler.delayedStartTimes;
            boolean ready;
            // A start time equal to now still waits; once it has passed, the entry is removed so
            // the delay applies only once.
            if (delayedStartTimes.get(target) != null) {
                if ((Long) delayedStartTimes.get(target) >= currentTime) {
                    ready = false;
                } else {
                    delayedStartTimes.remove(target);
                    ready = true;
                }
            } else {
                ready = true;
            }
            if (!ready) {
                continue;
            }
            DynamicAnimation animation = (DynamicAnimation) target;
            long lastFrameTime = animation.lastFrameTime;
            // lastFrameTime 0 marks a first frame. Without animateFirstFrame, the frame only
            // records the time and applies the current value; otherwise the previous frame is
            // taken as 16 ms earlier, so deltaT is 16.
            if (lastFrameTime == 0L) {
                animation.lastFrameTime = uptimeMillis;
                if (!animation.animateFirstFrame) {
                    animation.setPropertyValue(animation.value);
                    continue;
                }
                lastFrameTime = uptimeMillis - 16L;
            }
            animation.lastFrameTime = uptimeMillis;
            long deltaT = uptimeMillis - lastFrameTime;
            // Ready targets are cast to HwSpringAnimation, so the handler's list must hold only
            // that type or the cast throws ClassCastException.
            HwSpringAnimation springAnimation = (HwSpringAnimation) animation;
            SpringModel springModel = springAnimation.springModel;
            boolean finished;
            if (springAnimation.pendingPosition != Float.MAX_VALUE) {
                // Advance half a frame, then restart the spring towards the pending end value
                MotionState halfState = springModel.computeState(deltaT / 2L);
                // The half-step position becomes the new absolute start; for example, startValue
                // 100 and a half-step position of 20 give newStart 120.
                float newStart = halfState.position + springAnimation.startValue;
                springAnimation.value = newStart;
                float velocity = springAnimation.velocity = halfState.velocity;
                float endValue = springAnimation.endValue = springAnimation.pendingPosition;
                springAnimation.startValue = newStart;
                // Resetting time and state before setEndValue makes the model start from zero
                // offset, with the end passed relative to the new start and the carried velocity.
                springModel.startTime = 0.0F;
                MotionState state = springModel.state;
                state.position = 0.0F;
                state.velocity = 0.0F;
                springModel.setEndValue(endValue - newStart, velocity);
                // The full deltaT is then simulated from the restarted model, and pendingPosition
                // is reset to the Float.MAX_VALUE sentinel.
                MotionState frameState = springModel.computeState(deltaT);
                float value = springAnimation.value = frameState.position + springAnimation.startValue;
                springAnimation.velocity = frameState.velocity;
                springAnimation.pendingPosition = Float.MAX_VALUE;
                springAnimation.setPropertyValue(value);
                Log.i("HWSpringAnimation",
                        "updatePending: mStartValue=" + springAnimation.startValue + ", mEndValue=" + springAnimation.endValue
                        + ", mValue=" + springAnimation.value + ", mVelocity=" + springAnimation.velocity + ", deltaT=" + deltaT);
                finished = false;
            } else {
                // The outer Trace section is closed in finally, so sections stay balanced even if
                // computeState throws; the equilibrium branch opens and closes its own nested
                // section.
                try {
                    MotionState frameState = springModel.computeState(deltaT);
                    springAnimation.value = frameState.position + springAnimation.startValue;
                    springAnimation.velocity = frameState.velocity;
                    Trace.beginSection("updateValueAndVelocity mValue=" + springAnimation.value + " mVelocity="
                            + springAnimation.velocity);
                    Log.i("HWSpringAnimation",
                            "updateValueAndVelocity: mStartValue=" + springAnimation.startValue + ", mEndValue=" + springAnimation.endValue
                            + ", mValue=" + springAnimation.value + ", mVelocity=" + springAnimation.velocity + ", deltaT=" + deltaT);
                    // At equilibrium the value snaps to the model's end position plus startValue
                    // with zero velocity, and the animation ends once this frame's value is
                    // applied.
                    if (springModel.isAtEquilibrium(springAnimation.value - springAnimation.startValue, springAnimation.velocity)) {
                        springAnimation.value = springModel.getEndPosition() + springAnimation.startValue;
                        springAnimation.velocity = 0.0F;
                        Trace.beginSection("updateValueAndVelocity:isAtEquilibrium mValue=" + springAnimation.value
                                + " mVelocity=" + springAnimation.velocity);
                        Log.i("HWSpringAnimation",
                                "updateValueAndVelocity: isAtEquilibrium=true, EquilibriumValue=" + springAnimation.value);
                        Trace.endSection();
                        finished = true;
                    } else {
                        finished = false;
                    }
                } finally {
                    Trace.endSection();
                }
            }
            // Clamp to [minValue, maxValue]: value 150 with min 0 and max 100 becomes 100. The max
            // is applied last, so if minValue exceeded maxValue the value would end at minValue.
            animation.value = Math.min(animation.value, animation.maxValue);
            animation.value = Math.max(animation.value, animation.minValue);
            animation.setPropertyValue(animation.value);
            // The end call comes only after the final, clamped value has been applied.
            if (finished) {
                animation.endAnimationInternal(false);
            }
        }
        ArrayList animationTargets = animationHandler.animationTargets;
        if (animationHandler.listDirty) {
            int size = animationTargets.size();
            // Walking backwards keeps the indices of unvisited entries stable while null slots are
            // removed.
            while (--size >= 0) {
                if (animationTargets.get(size) == null) {
                    animationTargets.remove(size);
                }
            }
            animationHandler.listDirty = false;
        }
        // Frames keep being posted only while targets remain; the scheduler is created lazily
        // around the handler's frameCallback.
        if (animationTargets.size() > 0) {
            if (animationHandler.frameScheduler == null) {
                animationHandler.frameScheduler = new FrameScheduler(animationHandler.frameCallback);
            }
            animationHandler.frameScheduler.postFrame();
        }
    }
}
