/*
 * A dialog-only activity that asks the user whether to go ahead with data network sharing for the
 * device in LogUtil.sFloatCapsule.showingNotificationInfo. onCreate builds and shows an
 * AlertDialog, stores it in sFloatCapsule.dialog and acquires the "networkShare" hold. onDestroy
 * cancels any timer, clears that shared reference and releases the hold. The static
 * onDialogButtonClick forwards to onContinueBtnClick, which passes an accept or reject with the
 * device node id to the capsule's callback. onStop starts a dismiss countdown only while none
 * exists yet, and onResume cancels it.
 */
package com.hihonor.ixrilix;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.dalrozo.ActionClickListener;
import app.dalrozo.DismissListener;
import app.dalrozo.FloatCapsuleListener;
import app.dalrozo.KeyListener;
import app.dalrozo.NotificationInfo;
import app.stream.LogUtil;

import ixrilix.ui.DismissCountdownTimer;

import lifecycle.AnalyticsManager;

public class TransparentActivity extends Activity {
    private static final String TAG = "IxriLix-TransparentActivity";
    public AlertDialog dialog;
    /**
     * Positive and negative buttons get separate ActionClickListener instances, which differ only
     * in their int argument.
     */
    public final DismissListener dismissListener = new DismissListener(this, 0);
    public CountDownTimer dismissTimer = null;
    public final KeyListener keyListener = new KeyListener(this);
    public final ActionClickListener negativeListener = new ActionClickListener(this, 1);
    public final ActionClickListener positiveListener = new ActionClickListener(this, 0);

    /**
     * Static entry point that takes the activity explicitly and forwards the boolean unchanged.
     */
    public static void onDialogButtonClick(TransparentActivity transparentActivity, boolean accept) {
        transparentActivity.onContinueBtnClick(accept);
    }

    public void onContinueBtnClick(boolean accept) {
        // With no callback registered, a button click has no effect.
        if (LogUtil.sFloatCapsule.callback != null) {
            try {
                // The node id is read at click time from the shared capsule state, so it matches
                // whichever notification is showing then.
                String deviceNodeId = ((NotificationInfo) LogUtil.sFloatCapsule.showingNotificationInfo).deviceNodeId;
                if (accept) {
                    ((FloatCapsuleListener) LogUtil.sFloatCapsule.callback).accept(deviceNodeId);
                } else {
                    ((FloatCapsuleListener) LogUtil.sFloatCapsule.callback).reject(deviceNodeId);
                }
            } catch (RemoteException e) {
                // A failed remote call is only logged, and the dialog flow goes on as if it had
                // worked.
                Log.e(TAG, "RemoteException");
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i(TAG, "onCreate..");
        // Lets the dialog turn the screen on; feature 1 (Window.FEATURE_NO_TITLE) has to be
        // requested before any content exists.
        setTurnScreenOn(true);
        requestWindowFeature(1);
        // Without notification info the method returns before it builds a dialog or acquires the
        // hold.
        if (((NotificationInfo) LogUtil.sFloatCapsule.showingNotificationInfo) == null) {
            Log.e(TAG, "onCreate: NotificationInfo is null return");
            return;
        }
        String deviceName = ((NotificationInfo) LogUtil.sFloatCapsule.showingNotificationInfo).deviceName;
        Log.i(TAG, "createDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 33947691);
        builder.setPositiveButton(R.string.data_network_sharing_connectionless_button_pad, this.positiveListener);
        builder.setNegativeButton(R.string.data_network_sharing_dialog_cancel_button_pad, this.negativeListener);
        builder.setOnDismissListener(this.dismissListener);
        builder.setOnKeyListener(this.keyListener);
        View dialogView = View.inflate(this, R.layout.ixrilix_dialog, null);
        HwTextView hwTextView = (HwTextView) dialogView.findViewById(com.hihonor.uikit.hwbutton.R.id.title);
        TextView textView = (HwTextView) dialogView.findViewById(com.hihonor.uikit.hwbutton.R.id.message);
        // The device name fills the format argument of the message string.
        String string = getResources().getString(R.string.data_network_sharing_found_message, new Object[]{deviceName});
        textView.setText(new SpannableString(string));
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        this.dialog = alertDialog;
        // The shared reference lets capsule code reach this dialog; onDestroy sets it back to
        // null.
        LogUtil.sFloatCapsule.dialog = this.dialog;
        AnalyticsManager.getInstance().acquire("networkShare");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy..");
        // The countdown is stopped so it cannot fire after the activity is gone.
        if (this.dismissTimer != null) {
            Log.i(TAG, "onDestroy: cancleTimer");
            this.dismissTimer.cancel();
        }
        if (this.dialog != null) {
            this.dialog = null;
        }
        LogUtil.sFloatCapsule.dialog = null;
        AnalyticsManager.getInstance().release("networkShare");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Returning to the screen stops a running countdown, but the timer object is kept.
        if (this.dismissTimer != null) {
            Log.i(TAG, "onResume: cancel dismiss timer");
            this.dismissTimer.cancel();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.i(TAG, "onStop: start to count down timer");
        if (this.dismissTimer == null) {
            // Runs 15000 ms in total with a tick every 5000 ms, so ticks fall at about 15, 10 and
            // 5 s remaining before it finishes.
            DismissCountdownTimer dismissCountdownTimer = new DismissCountdownTimer(this, 15000L, 5000L, 1);
            this.dismissTimer = dismissCountdownTimer;
            dismissCountdownTimer.start();
        }
    }
}
