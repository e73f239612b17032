/*
 * Countdown timer whose tick and finish behaviour is chosen by kind. Kind 0 expects a
 * DelayedAction target: each tick posts the remaining whole seconds to the privacy statement
 * screen, and finish dismisses its dialog. Any other kind expects a TransparentActivity and, on
 * finish, declines and closes its dialog and ends the activity.
 */
package ixrilix.ui;

import android.os.CountDownTimer;
import android.util.Log;

import com.hihonor.ixrilix.TransparentActivity;
import com.hihonor.devicehardwareshare.ui.PrivacyStatementActivity;

import app.privacy.ProxyChannelClosedTask;
import app.privacy.ServiceShareReceiver;
import common.types.Logger;

public final class DismissCountdownTimer extends CountDownTimer {

    public final int kind;
    public final Object target;

    public DismissCountdownTimer(Object obj, long millisInFuture, long countDownInterval, int kind) {
        super(millisInFuture, countDownInterval);
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (this.kind) {
            case 0: {
                ServiceShareReceiver receiver = (ServiceShareReceiver) ((DelayedAction) this.target).payload;
                // A null receiver payload makes the tick a no-op; the cast chain requires
                // receiver.payload to be a PrivacyStatementActivity.
                if (receiver != null) {
                    // Integer division floors, so 4999 ms left shows as 4 seconds.
                    long secondsLeft = millisUntilFinished / 1000L;
                    ((PrivacyStatementActivity) receiver.payload)
                            .runOnUiThread(new ProxyChannelClosedTask(receiver, secondsLeft, 0));
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onFinish() {
        switch (this.kind) {
            case 0: {
                ServiceShareReceiver receiver = (ServiceShareReceiver) ((DelayedAction) this.target).payload;
                if (receiver != null) {
                    ((PrivacyStatementActivity) receiver.payload).privacyDialog.dismiss();
                }
                return;
            }
            default: {
                Log.i("IxriLix-TransparentActivity",
                        "onFinish: to dismiss dialog");
                Logger.record(2);
                TransparentActivity activity = (TransparentActivity) this.target;
                // The button callback with false and the dismiss run only if a dialog exists, but
                // the activity finishes either way.
                if (activity.dialog != null) {
                    TransparentActivity.onDialogButtonClick(activity, false);
                    activity.dialog.dismiss();
                }
                activity.finish();
                return;
            }
        }
    }
}
