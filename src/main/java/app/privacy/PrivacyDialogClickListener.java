/*
 * Handles both buttons of the privacy dialog. A type of 0 runs the positive path and any other
 * value runs the negative path; the constructor stores clickTime as that type.
 */
package app.privacy;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.hihonor.devicehardwareshare.ui.PrivacyStatementActivity;

import common.types.Logger;

/**
 * 隐私弹框的点击事件监听
 */
public final class PrivacyDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public final PrivacyStatementActivity activity;

    public PrivacyDialogClickListener(PrivacyStatementActivity activity, int clickTime) {
        this.type = clickTime;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                Logger.info("PrivacyStatementActivity", "Positive button onClick");
                // Positive path: saves the never-tip checkbox state to the private preference
                // file, reports the action with 1, starts with false and closes the activity.
                activity.dialogShowing = true;
                boolean isNeverTip = activity.neverTipCheckBox.isChecked();
                SharedPreferences sharedPreferences =
                        activity.getSharedPreferences("hardware_share_pref", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("never_tip", isNeverTip);
                // apply writes asynchronously, so the activity finishes without waiting for the
                // preference to reach disk.
                editor.apply();
                activity.pelneRexManager.reportUserAction(null, 2, 1, -1);
                activity.pelneRexManager.startPelneRex(false);
                activity.finish();
                break;
            default:
                Logger.info("PrivacyStatementActivity", "Negative button onClick");
                // Negative path: reports the action with 0, notifies the rejection and closes the
                // activity.
                activity.policyAccepted = true;
                activity.pelneRexManager.reportUserAction(null, 2, 0, -1);
                activity.pelneRexManager.notifyRejected(false);
                activity.finish();
                break;
        }
    }
}
