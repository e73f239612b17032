/*
 * Activity that asks the user to confirm restoring a file, given a "restorePath" and a
 * "saveDirPath" from its intent. If either value is missing or empty, the activity ends without
 * showing anything. Otherwise an AlertDialog hands both paths to RestoreConfirmListener on
 * confirm. The cancel button and the dismiss listener each receive this activity and a distinct
 * integer code.
 */
package com.hihonor.deviceserviceshare.controlcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import common.types.Logger;

import com.hihonor.crossdeviceserviceshare.R;

import restore.RestoreConfirmListener;

import app.dalrozo.ActionClickListener;
import app.dalrozo.DismissListener;

public class RestoreFileManagerDialog extends Activity {
    public static final int defaultCode = 0;

    public boolean hasHandled = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化Intent参数
        Intent intent = getIntent();
        // A null intent or an empty path leaves nothing to restore, so the task is removed before
        // any dialog is built.
        if (intent == null) {
            Logger.error("RestoreFileManagerDialog", "onCreate: intent is null.");
            finishAndRemoveTask();
            return;
        }
        String restorePath = intent.getStringExtra("restorePath");
        String saveDirPath = intent.getStringExtra("saveDirPath");
        if (TextUtils.isEmpty(restorePath) || TextUtils.isEmpty(saveDirPath)) {
            Logger.error("RestoreFileManagerDialog", "onCreate: param is null.");
            finishAndRemoveTask();
            return;
        }

        Logger.info("RestoreFileManagerDialog", "onCreate.");

        // This activity is passed twice to RestoreConfirmListener, alongside both paths, so the
        // listener can use it both as a Context and to close this activity.
        new AlertDialog.Builder(this)
            .setMessage(R.string.restore_file_manager)
            .setPositiveButton(R.string.restore_button,
                new RestoreConfirmListener(this, this, restorePath, saveDirPath))
            .setNegativeButton(android.R.string.cancel,
                new ActionClickListener(this, 2))
            .setOnDismissListener(new DismissListener(this, 3))
            .show();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.info("RestoreFileManagerDialog", "onConfigurationChanged.");
    }

    @Override
    public final void onDestroy() {
        Logger.info("RestoreFileManagerDialog", "onDestroy.");
        super.onDestroy();
    }
}
