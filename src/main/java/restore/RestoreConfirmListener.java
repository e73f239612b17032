package restore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.hihonor.deviceserviceshare.controlcenter.RestoreFileManagerDialog;

import common.types.Logger;

/**
 * "Restore" button of RestoreFileManagerDialog: opens the system's app-details page of restorePath
 * ("package:" and the disabled Files app's package), where it is enabled again, and closes the
 * dialog. The saved file stays in saveDirPath, where the restored Files app shows it.
 */
public final class RestoreConfirmListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Context context;
    public final String restorePath;
    public final String saveDirPath;

    public RestoreConfirmListener(Activity activity, Context context, String restorePath, String saveDirPath) {
        this.activity = activity;
        this.context = context;
        this.restorePath = restorePath;
        this.saveDirPath = saveDirPath;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Logger.logInfo("RestoreFileManagerDialog", "RestoreButton: onClick, saveDir: " + saveDirPath);
        if (activity instanceof RestoreFileManagerDialog) {
            ((RestoreFileManagerDialog) activity).hasHandled = true;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(restorePath));
        // NEW_TASK is needed when context is not an activity; without it startActivity fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logError("RestoreFileManagerDialog", "restore: catch ActivityNotFoundException.");
        }
        // finishAndRemoveTask also removes the dialog's task from recents, not just this activity.
        activity.finishAndRemoveTask();
    }
}
