package dragdrop;

import com.hihonor.deviceserviceshare.controlcenter.ViewFilesSnackBarActivity;
import com.hihonor.uikit.hnsnackbar.widget.HnSnackBar;

import common.types.Logger;

/**
 * Finishes ViewFilesSnackBarActivity once its snack bar is gone. The snack bar's own action
 * finishes the activity itself, so only the other dismissals finish it here.
 */
public final class ViewFilesSnackBarCallback extends HnSnackBar.Callback {
    public final ViewFilesSnackBarActivity activity;

    public ViewFilesSnackBarCallback(ViewFilesSnackBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed(HnSnackBar snackBar, int event) {
        Logger.logInfo("ViewFilesSnackBarActivity", "showViewFilesSnackBar: onDismissed: " + event);
        // Every dismissal except the action finishes the activity here, so the activity never
        // stays open after its snack bar has gone.
        if (event != DISMISS_EVENT_ACTION) {
            activity.finish();
        }
    }
}
