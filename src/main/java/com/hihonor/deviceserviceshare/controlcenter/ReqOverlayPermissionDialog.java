/*
 * Activity that asks the user to grant the overlay (draw over other apps) permission for a shared
 * file, whose name arrives in the intent extra "fileName". onCreate builds a non-cancelable
 * AlertDialog with three buttons, each wired to an OverlayPermissionClickListener that receives
 * this activity and a distinct integer. onActivityResult handles only request code 1001. If the
 * permission is now granted, the file is shown through ContainerManager. Otherwise the outcome is
 * reported, the file is saved, and a snackbar offers to open it. Every exit path goes through
 * finishDialog, which keeps or removes the task depending on DataTransManager's pendingFlag.
 */
package com.hihonor.deviceserviceshare.controlcenter;

import dragdrop.ContainerManager;
import dragdrop.OverlayPermissionClickListener;
import dragdrop.SnackBarCallback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import common.types.Logger;

import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.uikit.hnsnackbar.widget.HnSnackBar;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.sharehandler.ClickHandler;

import app.dalrozo.DismissListener;

import java.util.Locale;

import datatrans.DataTransManager;

public class ReqOverlayPermissionDialog extends Activity {
    public static final int defaultCode = 0;

    /**
     * Self-reference set in onCreate; later used as the Context for string lookup and for
     * Logger.saveFile, so it is null before onCreate runs.
     */
    public ReqOverlayPermissionDialog dialog;

    /**
     * In the code shown this flag is only written to the onStop log line.
     */
    public boolean inGoingSettingActivity = false;

    /**
     * Read in onStop: while it is still false, stopping the activity is treated as the user
     * abandoning the dialog.
     */
    public boolean hasClickBtn = false;

    /**
     * Stays null when the intent is missing or lacks the extra; the success path in
     * onActivityResult checks for this before showing the container.
     */
    public String fileName;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            fileName = intent.getStringExtra("fileName");
        }

        Logger.info("ReqOverlayPermissionDialog", "onCreate: " + fileName);

        dialog = this;

        HwTextView titleView = new HwTextView(this);
        // 设置标题加粗显示
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(dialog.getString(R.string.grant_overlay_permission_dialog_title));
        Resources resources = this.getResources();
        if (resources != null) {
            int defaultPadding = resources.getDimensionPixelSize(R.dimen.custom_dp_24);
            int textPadding = resources.getDimensionPixelSize(R.dimen.custom_dp_16);
            // 设置标题边距
            titleView.setPaddingRelative(
                defaultPadding, textPadding, defaultPadding, textPadding);
            // getDimensionPixelSize already returns pixels, so the size is applied with
            // COMPLEX_UNIT_PX to avoid a second density scaling.
            int defaultTextSize = resources.getDimensionPixelSize(
                com.hihonor.uikit.hwbutton.R.dimen.magic_master_title_1);
            // 设置标题字号
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        }

        String sinkDevName = getString(R.string.service_share_name);
        // The same app name fills both placeholders of the message template, and Locale.ROOT keeps
        // the formatting independent of the device locale.
        String content = String.format(
            Locale.ROOT, getString(R.string.grant_overlay_permission_dialog_content), sinkDevName, sinkDevName);
        // With setCancelable(false), back presses and outside touches do not close the dialog, so
        // it closes only through a button or the dismiss listener.
        AlertDialog.Builder build = new AlertDialog.Builder(this)
            .setMessage(content)
            .setCustomTitle(titleView)
            .setCancelable(false)
            .setNegativeButton(R.string.prohibit_button,
                new OverlayPermissionClickListener(this, 2))
            .setNeutralButton(android.R.string.cancel,
                new OverlayPermissionClickListener(this, 1))
            .setPositiveButton(R.string.go_to_setting,
                new OverlayPermissionClickListener(this, 0))
            .setOnDismissListener(new DismissListener(this, 2));

        Logger.info("ReqOverlayPermissionDialog", "showDialog.");
        build.show();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.info("ReqOverlayPermissionDialog", "onConfigurationChanged.");
    }

    @Override
    public final void onDestroy() {
        Logger.info("ReqOverlayPermissionDialog", "onDestroy.");
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1001:
                // The permission is re-checked instead of relying on resultCode, because the
                // settings screen does not report whether the user changed the toggle.
                if (!Settings.canDrawOverlays(this)) {
                    // 没有允许权限
                    Logger.warn("ReqOverlayPermissionDialog", "onActivityResult: request permission failed.");
                    Logger.reportResult(
                        Logger.parseFileName(fileName),
                        0,
                        3);

                    // On denial the file is still saved; the activity stays open only if that save
                    // succeeds and the snackbar is shown.
                    saveFileAndShowSnackBar();
                } else {
                    // 已允许权限，但是必须要判定fileName是否为空
                    if (!TextUtils.isEmpty(fileName)) {
                        Logger.info("ReqOverlayPermissionDialog", "onActivityResult: request permission success.");
                        ContainerManager.getInstance().showContainer(fileName);
                    } else {
                        Logger.warn("ReqOverlayPermissionDialog", "onActivityResult: request permission success, but fileName is null.");
                    }
                    // Reached whether or not fileName was present, so a granted permission always
                    // ends this activity.
                    finishDialog();
                }
                break;

            default:
                Logger.warn("ReqOverlayPermissionDialog", "onActivityResult: Unknown requestCode: " + requestCode);
                break;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        Logger.info("ReqOverlayPermissionDialog", "onStop: hasClickBtn: " + hasClickBtn + ", inGoingSettingActivity: " + inGoingSettingActivity);

        // Reports the same result as a denied permission, then finishes, so the activity does not
        // linger in the background after the user left it without choosing.
        if (!hasClickBtn) {
            Logger.reportResult(
                Logger.parseFileName(fileName),
                0,
                3);

            finishDialog();
        }
    }

    public final void saveFileAndShowSnackBar() {
        // When Logger.saveFile returns true, the activity remains visible to host the snackbar,
        // whose action and callback receive this activity. When it returns false, the activity
        // finishes at once.
        if (Logger.saveFile(dialog, fileName)) {
            Logger.info("ReqOverlayPermissionDialog", "showViewFilesSnackBar.");
            View view = findViewById(android.R.id.content);
            HnSnackBar snackBar = HnSnackBar.make(view, getString(R.string.save_successed), -1);
            snackBar.setFirstAction(getString(R.string.go_files_view),
                    new ClickHandler(4, this));
            snackBar.addCallback(new SnackBarCallback(this));
            snackBar.show();
        } else {
            Logger.warn("ReqOverlayPermissionDialog", "saveFileAndShowSnackBar: save failed.");
            finishDialog();
        }
    }

    public final void finishDialog() {
        // ServiceRunningDialog sets pendingFlag to true for its whole lifetime. While it is set,
        // plain finish() leaves the task in place; otherwise finishAndRemoveTask also removes the
        // task from recents.
        if (DataTransManager.getInstance().pendingFlag) {
            finish();
        } else {
            finishAndRemoveTask();
        }
    }
}
