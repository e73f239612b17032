/*
 * A Lottie animation view that tracks whether it is playing and can stop itself after a set
 * duration. setRepeatOnDuration attaches a RepeatDurationListener, and stopAnimation clears the
 * pending timed stop (message 1) before cancelling.
 */
package com.hihonor.crossdeviceserviceshare.settings.view;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import animation.RepeatDurationListener;

import app.sharehandler.ServiceMessageHandler;

public class SettingsLottieView extends LottieAnimationView {
    public final ServiceMessageHandler handler;
    public boolean animating;

    public SettingsLottieView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.animating = false;
        // Bound to the main looper, so delayed messages such as the timed stop run on the UI
        // thread, like the view calls.
        this.handler = new ServiceMessageHandler(this, Looper.getMainLooper(), 6);
        setSafeMode(true);
    }

    public void setRepeatOnDuration(long duration) {
        // A repeat count of 0 plays the clip once; the listener given the duration decides how
        // long it keeps going.
        setRepeatCount(0);
        RepeatDurationListener listener = new RepeatDurationListener(this, duration);
        addAnimatorListener(listener);
    }

    public void startAnimation() {
        animating = true;
        playAnimation();
    }

    /**
     * Also run by handler message 1 once the repeat duration has passed.
     */
    public void stopAnimation() {
        animating = false;
        // Clearing message 1 stops an earlier timed stop from cutting short an animation that is
        // started again later.
        handler.removeMessages(1);
        cancelAnimation();
    }
}
