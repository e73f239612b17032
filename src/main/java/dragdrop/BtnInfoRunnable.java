/*
 * Rewrites a ServiceRunningDialog's widgets from the dialog's own fields, so it has to be posted
 * to the dialog's UI thread. Kind 0 only refreshes the close button's countdown text. Any other
 * kind stores the guide-shown flag in service_share_preference and clears isGuideShowing. Then,
 * when the close button exists, it swaps the guide title, content and button for the running ones.
 */
package dragdrop;

import android.view.Gravity;
import android.view.View;

import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.deviceserviceshare.controlcenter.ServiceRunningDialog;

import common.types.Logger;

import java.util.Locale;

/**
 * Runs on the UI thread of a ServiceRunningDialog. Kind 0 shows the guide countdown on the close
 * button; kind 1 ends the guide: it records that the guide of this service was shown and turns the
 * dialog into the running panel with its stop button.
 */
public final class BtnInfoRunnable implements Runnable {
    public final ServiceRunningDialog dialog;
    public final int kind;

    public BtnInfoRunnable(ServiceRunningDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ServiceRunningDialog dialog = this.dialog;
        // Only a missing close button is skipped here; the countdown is read as it stands when run
        // executes.
        if (kind == 0) {
            if (dialog.closeButton != null) {
                dialog.closeButton.setText(String.format(Locale.ROOT,
                        dialog.getString(R.string.guide_dialog_button), dialog.countdown));
            }
            return;
        }
        Logger.info("ServiceRunningDialog", "switchDialog.");
        // The flag is written before the close-button check, so it is stored even when the view is
        // not bound. A serviceType of 0 picks the photo key and any other value picks the scan
        // key.
        dialog.getSharedPreferences("service_share_preference", 0).edit()
                .putBoolean(dialog.serviceType == 0 ? "HAS_SHOW_PHOTO_GUIDE_DIALOG" : "HAS_SHOW_SCAN_GUIDE_DIALOG", true)
                .apply();
        dialog.isGuideShowing = false;
        if (dialog.closeButton == null) {
            return;
        }
        String serviceName = dialog.getString(dialog.serviceType == 0 ? R.string.photo_service : R.string.scan_service);
        dialog.insetView.setVisibility(View.GONE);
        dialog.serviceNameLayout.setGravity(Gravity.START);
        dialog.guideTitleView.setVisibility(View.GONE);
        dialog.runningTitleView.setText(
                String.format(Locale.ROOT, dialog.getString(R.string.running_dialog_title), serviceName));
        dialog.runningTitleView.setVisibility(View.VISIBLE);
        // The sink device name fills the content template, which is chosen the same way as the
        // service name: 0 for photo, anything else for scan.
        dialog.contentView.setText(dialog.serviceType == 0
                ? String.format(Locale.ROOT, dialog.getString(R.string.running_dialog_content_photo), dialog.sinkDevName)
                : String.format(Locale.ROOT, dialog.getString(R.string.running_dialog_content_scan), dialog.sinkDevName));
        dialog.closeButton.setText(R.string.stop_button);
        dialog.closeButton.setTextColor(
                dialog.getResources().getColor(com.hihonor.uikit.hwbutton.R.color.magic_functional_red));
    }
}
