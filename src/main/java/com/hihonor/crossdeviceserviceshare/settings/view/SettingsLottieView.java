package com.hihonor.crossdeviceserviceshare.settings.view;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import animation.RepeatDurationListener;

import drawing.PlaybackDrawable;

import app.sharehandler.ServiceMessageHandler;

/**
 * Lottie view that can repeat its animation for a set duration instead of a fixed repeat count.
 */
public class SettingsLottieView extends LottieAnimationView {
    public final ServiceMessageHandler mainHandler;
    public boolean looping;

    public SettingsLottieView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.looping = false;
        this.mainHandler = new ServiceMessageHandler(this, Looper.getMainLooper(), 6);
        setSafeMode(true);
    }

    public void setRepeatOnDuration(long duration) {
        // The animator's repeat count is set to zero, so the added listener decides how playback
        // repeats for the given duration.
        PlaybackDrawable drawable = super.J;
        drawable.animator.setRepeatCount(0);
        RepeatDurationListener listener = new RepeatDurationListener(this, duration);
        drawable.animator.addAnimatorListener(listener);
    }
}
