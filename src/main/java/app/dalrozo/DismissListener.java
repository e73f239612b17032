/*
 * Reacts to a dialog being dismissed for one of six host activities chosen by actionType, casting
 * the stored activity to match. Depending on the host, dismissal finishes the activity, or treats
 * an unanswered privacy prompt as a rejection. Otherwise it closes the host only when the host's
 * own flags or state field show it has not been handled yet.
 */
package app.dalrozo;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.hihonor.ixrilix.TransparentActivity;
import com.hihonor.devicehardwareshare.ui.PrivacyStatementActivity;
import com.hihonor.deviceserviceshare.controlcenter.ReqOverlayPermissionDialog;
import com.hihonor.deviceserviceshare.controlcenter.RestoreFileManagerDialog;
import com.hihonor.deviceserviceshare.controlcenter.ServiceRunningDialog;
import com.hihonor.deviceserviceshare.filetrans.DynamicConnectDialog;

import common.types.Logger;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int actionType;
    public final Activity activity;
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Cases 0 to 4 and the default each expect a different activity class, so a wrong pairing
        // throws ClassCastException at the cast.
        switch (this.actionType) {
            case 0:
                Log.i("IxriLix-TransparentActivity", "onDismiss..");
                TransparentActivity transparentActivity = (TransparentActivity) this.activity;
                transparentActivity.finish();
                return;
            case 1:
                Logger.logInfo("PrivacyStatementActivity", "Dialog onDismiss");
                PrivacyStatementActivity privacyStatementActivity = (PrivacyStatementActivity) this.activity;
                // A rejection is reported, then notifyRejected(false) is called, only when neither
                // dialogShowing nor policyAccepted is set. The activity is finished in every case.
                if (!privacyStatementActivity.dialogShowing && !privacyStatementActivity.policyAccepted) {
                    privacyStatementActivity.pelneRexManager.reportUserAction(null, 2, 0, -1);
                    privacyStatementActivity.pelneRexManager.notifyRejected(false);
                }
                privacyStatementActivity.finish();
                return;
            case 2:
                ReqOverlayPermissionDialog reqOverlayPermissionDialog = (ReqOverlayPermissionDialog) this.activity;
                Logger.logInfo("ReqOverlayPermissionDialog", "onDismiss: hasClickBtn: " + reqOverlayPermissionDialog.hasClickBtn + ", inGoingSettingActivity: " + reqOverlayPermissionDialog.inGoingSettingActivity);
                // If either flag is set the dismiss is ignored. finishDialog runs only when both
                // flags are false.
                if (reqOverlayPermissionDialog.inGoingSettingActivity || reqOverlayPermissionDialog.hasClickBtn) {
                    return;
                }
                reqOverlayPermissionDialog.finishDialog();
                return;
            case 3:
                RestoreFileManagerDialog restoreFileManagerDialog = (RestoreFileManagerDialog) this.activity;
                Logger.logInfo("RestoreFileManagerDialog", "onDismiss, isRestoring: " + restoreFileManagerDialog.hasHandled);
                // When hasHandled is set the dismiss is ignored. Otherwise the task is removed.
                if (restoreFileManagerDialog.hasHandled) {
                    return;
                }
                restoreFileManagerDialog.finishAndRemoveTask();
                return;
            case 4:
                ServiceRunningDialog serviceRunningDialog = (ServiceRunningDialog) this.activity;
                Logger.logInfo("ServiceRunningDialog", "onDismiss: State = " + serviceRunningDialog.state);
                // Only state 0 reacts. The state is set to 3 before quitDialog(3) runs, so a
                // second dismiss during or after quitDialog sees a nonzero state and does nothing.
                if (serviceRunningDialog.state == 0) {
                    serviceRunningDialog.state = 3;
                    serviceRunningDialog.quitDialog(3);
                    return;
                }
                return;
            default:
                DynamicConnectDialog dynamicConnectDialog = (DynamicConnectDialog) this.activity;
                Logger.logInfo("DynamicConnectDialog", "onDismiss: State = " + dynamicConnectDialog.dismissState);
                // Same guard as type 4, using dismissState: 0 becomes 3 before handleChoice(3),
                // and any other value is ignored.
                if (dynamicConnectDialog.dismissState == 0) {
                    dynamicConnectDialog.dismissState = 3;
                    dynamicConnectDialog.handleChoice(3);
                    return;
                }
                return;
        }
    }
    public DismissListener(Activity activity, int i) {
        this.actionType = i;
        this.activity = activity;
    }
}
