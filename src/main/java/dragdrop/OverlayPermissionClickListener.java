/*
 * Handles the three buttons of the overlay-permission dialog, with type picking the action. Type 0
 * opens the system settings page for this app's overlay permission, 1 cancels, and any other value
 * prohibits. Every button sets dialog.hasClickBtn. Cancel and prohibit report a zero show duration
 * with codes 3 and 4, then save the file through the dialog.
 */
package dragdrop;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.hihonor.deviceserviceshare.controlcenter.ReqOverlayPermissionDialog;

import common.types.Logger;

public final class OverlayPermissionClickListener implements
        android.content.DialogInterface.OnClickListener {
    public final ReqOverlayPermissionDialog dialog;

    public final int type;

    public OverlayPermissionClickListener(ReqOverlayPermissionDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        switch (type) {
            case 0:
                Logger.logInfo("ReqOverlayPermissionDialog", "GoToSettingButton: onClick.");
                dialog.hasClickBtn = true;
                try {
                    // The package: scheme points the settings screen at this one app.
                    Uri uri = Uri.parse("package:com.hihonor.crossdeviceserviceshare");
                    Logger.logInfo("ReqOverlayPermissionDialog", "startSettingActivity: " + uri);
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                    // Set before the launch and cleared if no settings activity exists; the result
                    // comes back to the dialog with request code 1001.
                    dialog.inGoingSettingActivity = true;
                    dialog.startActivityForResult(intent, 1001);
                } catch (ActivityNotFoundException e) {
                    Logger.logError("ReqOverlayPermissionDialog", "startSettingActivity: catch ActivityNotFoundException.");
                    dialog.inGoingSettingActivity = false;
                }

                return;
            case 1:
                Logger.logInfo("ReqOverlayPermissionDialog", "CancelButton: onClick.");
                dialog.hasClickBtn = true;
                Logger.reportShowDuration(Logger.getFileType(dialog.fileName), 0, 3);
                dialog.saveFileAndShowSnackBar();
                return;
            default:
                Logger.logWarn("ReqOverlayPermissionDialog", "ProhibitButton: onClick.");
                dialog.hasClickBtn = true;
                Logger.reportShowDuration(Logger.getFileType(dialog.fileName), 0, 4);
                // Prohibit also switches the dialog's setting off before saving the file.
                Logger.setSwitchState(dialog.dialog, false);
                dialog.saveFileAndShowSnackBar();
                return;
        }
    }
}
