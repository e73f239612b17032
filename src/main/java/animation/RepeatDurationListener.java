package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.SystemClock;

import com.hihonor.crossdeviceserviceshare.settings.view.SettingsLottieView;

/**
 * Replays the view's animation each time it ends until the given duration has passed since the
 * first start, then posts message 1 (stop) to the view's handler.
 */
public final class RepeatDurationListener extends AnimatorListenerAdapter {
    public final SettingsLottieView view;
    public final long durationMs;
    /**
     * -1 means no run is in progress. Uptime values are never negative, so the marker cannot clash
     * with a real start time.
     */
    public long startTime = -1;

    public RepeatDurationListener(SettingsLottieView view, long durationMs) {
        this.view = view;
        this.durationMs = durationMs;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Only the first start of a run is stamped, so replays do not extend the total duration.
        if (startTime < 0) {
            startTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The view stopped animating: the run ends without the stop message, and the next start
        // begins a new run.
        if (!view.animating) {
            startTime = -1;
            return;
        }
        // Example: with durationMs 3000, an end at 2500 ms replays the animation and an end at
        // 3100 ms sends the stop.
        if (SystemClock.uptimeMillis() - startTime < durationMs) {
            view.playAnimation();
        } else {
            startTime = -1;
            view.handler.sendEmptyMessage(1);
        }
    }
}
