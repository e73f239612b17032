package dragdrop;

import com.hihonor.deviceserviceshare.controlcenter.ReqOverlayPermissionDialog;
import com.hihonor.uikit.hnsnackbar.widget.HnSnackBar;

import common.types.Logger;

/**
 * Closes the overlay-permission dialog once its "saved" snack bar is gone. The snack bar's own
 * action finishes the dialog itself, so only the other dismissals finish it here.
 */
public final class SnackBarCallback extends HnSnackBar.Callback {
    public final ReqOverlayPermissionDialog dialog;

    public SnackBarCallback(ReqOverlayPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismissed(HnSnackBar snackBar, int event) {
        Logger.logInfo("ReqOverlayPermissionDialog", "showViewFilesSnackBar: onDismissed: " + event);
        // Every dismissal except the action finishes the dialog here, so the dialog does not
        // outlive its snack bar.
        if (event != DISMISS_EVENT_ACTION) {
            dialog.finishDialog();
        }
    }
}
