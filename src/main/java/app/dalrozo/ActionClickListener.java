/*
 * Handles dialog button clicks for two host activities, with actionType choosing both the behavior
 * and the type the stored activity is cast to. Types 0 and 1 are the positive and negative answers
 * of the TransparentActivity prompt. Each reports a result code through Logger.reportDialogResult,
 * passes the choice to TransparentActivity.onDialogButtonClick and dismisses the dialog, and the
 * negative path also finishes the activity. Any other type closes a RestoreFileManagerDialog and
 * removes its task.
 */
package app.dalrozo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.hihonor.ixrilix.TransparentActivity;
import com.hihonor.deviceserviceshare.controlcenter.RestoreFileManagerDialog;

import common.types.Logger;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int actionType;
    public final Activity activity;
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Each branch casts the constructor's activity, so the activity must match the type. For
        // example, type 0 given a RestoreFileManagerDialog throws ClassCastException.
        switch (this.actionType) {
            case 0:
                Log.i("IxriLix-TransparentActivity", "Positive button onClick");
                TransparentActivity transparentActivity = (TransparentActivity) this.activity;
                Dialog dialog = transparentActivity.dialog;
                // The dialog field may be null, so it is dismissed only when present.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The positive answer reports 1 and the negative answer reports 0. The positive
                // answer dismisses the dialog before delivering the choice, and it does not finish
                // the activity here.
                Logger.reportDialogResult(1);
                TransparentActivity.onDialogButtonClick(transparentActivity, true);
                return;
            case 1:
                Log.i("IxriLix-TransparentActivity", "Negative button onClick");
                TransparentActivity transparentActivity2 = (TransparentActivity) this.activity;
                // The negative answer delivers the choice before dismissing the dialog, and only
                // this path finishes the activity.
                TransparentActivity.onDialogButtonClick(transparentActivity2, false);
                Logger.reportDialogResult(0);
                Dialog dialog2 = transparentActivity2.dialog;
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                transparentActivity2.finish();
                return;
            default:
                Logger.logInfo("RestoreFileManagerDialog", "CancelButton: onClick.");
                RestoreFileManagerDialog restoreFileManagerDialog = (RestoreFileManagerDialog) this.activity;
                restoreFileManagerDialog.finishAndRemoveTask();
                return;
        }
    }
    public ActionClickListener(Activity activity, int i) {
        this.actionType = i;
        this.activity = activity;
    }
}
