/*
 * Shows a privacy statement dialog, even over the lock screen, after first requesting the
 * notification-posting permission when it is not yet granted. onCreate registers a receiver for
 * the disconnect action. It then either builds the dialog at once or leaves that to
 * onRequestPermissionsResult once the request returns. createDialog wires the agree, cancel and
 * dismiss listeners, shows the dialog and posts a countdown. onDestroy cancels the countdown's
 * timer and undoes the receiver registration.
 */
package com.hihonor.devicehardwareshare.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import common.types.Logger;

import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.sharehandler.EventReceiver;

import ixrilix.ui.DelayedAction;

import app.dalrozo.NotificationBuilderHelper;
import app.dalrozo.DismissListener;

import app.pelnerex.CameraZenroTixManager;

import app.privacy.PrivacyDialogClickListener;
import app.privacy.ServiceShareReceiver;

import broadcast.registry.BroadcastDispatcher;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PrivacyStatementActivity extends Activity {
    public NotificationBuilderHelper countdownHolder = null;

    public CameraZenroTixManager pelneRexManager;

    public AlertDialog privacyDialog;

    public HwCheckBox neverTipCheckBox;

    public Button positiveButton;

    public boolean receiverRegistered = false;

    /**
     * Listens only for the disconnect_camera action; whether it is registered is tracked by
     * receiverRegistered.
     */
    public final EventReceiver stateReceiver =
            new EventReceiver(5, this);

    public final PrivacyDialogClickListener agreeListener =
            new PrivacyDialogClickListener(this, 0);

    public final PrivacyDialogClickListener cancelListener =
            new PrivacyDialogClickListener(this, 1);

    public final DismissListener dismissListener =
            new DismissListener(this, 1);

    public boolean dialogShowing;

    public boolean policyAccepted;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Logger.debug("PrivacyStatementActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        pelneRexManager = CameraZenroTixManager.getInstance();

        // Prevents a second registration of the same receiver.
        if (receiverRegistered) {
            Logger.info("PrivacyStatementActivity", "has registerCameraStateReceiver");
        } else {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.hihonor.devicehardwareshare.action.disconnect_camera");
            BroadcastDispatcher.getInstance(this).registerReceiver(stateReceiver, filter);
        }

        // When the permission is missing, the dialog is deferred until the system answers request
        // code 1.
        boolean checkPermission = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            Logger.debug("PrivacyStatementActivity", "request post notification");
            checkPermission = false;
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.POST_NOTIFICATIONS},
                    1);
        }

        if (checkPermission) {
            createDialog();
        }
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog is created whatever the result, so a denied permission or a different request
        // code still shows it.
        createDialog();
    }

    @Override
    public final void onDestroy() {
        Logger.debug("PrivacyStatementActivity", "onDestroy");
        super.onDestroy();
        // Mirrors onCreate: unregisters only if registered, then clears the flag.
        if (!receiverRegistered) {
            Logger.info("PrivacyStatementActivity", "has not registerCameraStateReceiver");
        } else {
            BroadcastDispatcher.getInstance(this).unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
        // The countdown's target is read as a CountDownTimer, then cancelled and cleared so the
        // timer stops along with the activity. If no countdown was created yet, both checks skip
        // this step.
        if (countdownHolder != null) {
            CountDownTimer timer = (CountDownTimer) countdownHolder.target;
            if (timer != null) {
                timer.cancel();
                countdownHolder.target = null;
            }
        }
    }

    public final void createDialog() {
        Logger.debug("PrivacyStatementActivity", "createDialog");
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, 33948078);
        builder.setPositiveButton(R.string.privacy_agree_text, agreeListener);
        builder.setNegativeButton(android.R.string.cancel, cancelListener);
        builder.setOnDismissListener(dismissListener);
        View view = View.inflate(this, R.layout.dialog_privacy_statement, null);
        neverTipCheckBox = view.findViewById(R.id.checkbox_never_tip);
        builder.setView(view);
        View customTitle = View.inflate(this,
                com.hihonor.uikit.hwdialogpattern.R.layout.hwdialogpattern_double_title, null);
        // The custom two-line title comes from the uikit dialog-pattern layout. Either text view
        // may be absent, so each is filled only when found.
        TextView title = (HwTextView) customTitle.findViewById(
                com.hihonor.uikit.hwdialogpattern.R.id.hwdialogpattern_title);
        if (title != null) {
            title.setText(R.string.privacy_title_new);
        }
        TextView subTitle = (HwTextView) customTitle.findViewById(
                com.hihonor.uikit.hwdialogpattern.R.id.hwdialogpattern_summary);
        if (subTitle != null) {
            subTitle.setText(R.string.privacy_summary);
        }
        builder.setCustomTitle(customTitle);
        privacyDialog = builder.create();
        privacyDialog.show();
        // Read after show, once the dialog's buttons have been created.
        positiveButton = privacyDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        NotificationBuilderHelper countdown = new NotificationBuilderHelper();
        // Kept in a field so onDestroy can cancel its timer.
        countdownHolder = countdown;
        // The ServiceShareReceiver and the value 16000L are handed to a DelayedAction, which is
        // posted on the Handler held in countdown.state.
        ServiceShareReceiver timeoutCallback = new ServiceShareReceiver(0, this);
        ((Handler) countdown.state).post(new DelayedAction(countdown, 16000L, timeoutCallback, 0));
    }
}
