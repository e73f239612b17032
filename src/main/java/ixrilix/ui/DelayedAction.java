/*
 * Runnable that does one of two jobs chosen by kind. Kind 0 restarts a one-second-step countdown
 * stored on a NotificationBuilderHelper; any other kind hands the byte[] payload to
 * SessionManager.dispatchData and logs its return value.
 */
package ixrilix.ui;

import android.os.CountDownTimer;

import androidx.activity.OutlinedHelpers;

import app.lifecycle.SessionManager;
import app.dalrozo.NotificationBuilderHelper;
import app.stream.LogUtil;

public final class DelayedAction implements Runnable {

    public final int kind;
    public final long delayMillis;
    public final Object payload;
    public final Object target;

    public DelayedAction(Object obj, long delayMillis, Object payload, int kind) {
        this.kind = kind;
        this.target = obj;
        this.delayMillis = delayMillis;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                NotificationBuilderHelper notificationBuilderHelper = (NotificationBuilderHelper) this.target;
                CountDownTimer previousTimer = (CountDownTimer) notificationBuilderHelper.target;
                // Cancelling the stored timer first keeps one countdown per helper; without it, an
                // old timer would keep ticking and finish alongside the new one.
                if (previousTimer != null) {
                    previousTimer.cancel();
                    notificationBuilderHelper.target = null;
                }
                // Passing this lets the timer reach payload, the receiver whose dialog it updates
                // and dismisses; kind 0 selects that branch in DismissCountdownTimer.
                CountDownTimer countDownTimer = new DismissCountdownTimer(this, this.delayMillis, 1000L, 0);
                notificationBuilderHelper.target = countDownTimer;
                countDownTimer.start();
                return;
            }
            default: {
                SessionManager sessionManager = SessionManager.getInstance();
                byte[] data = (byte[]) this.payload;
                LogUtil.logDebug(OutlinedHelpers.concat("onMessageReceived ret: ", sessionManager.dispatchData(this.delayMillis, data)));
                return;
            }
        }
    }
}
