/*
 * Activity that exists only to show a "saved" snackbar over its own content view. The snackbar's
 * action is a ClickHandler with code 6, and its callback is a ViewFilesSnackBarCallback, both
 * bound to this activity.
 */
package com.hihonor.deviceserviceshare.controlcenter;

import dragdrop.ViewFilesSnackBarCallback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import common.types.Logger;

import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.uikit.hnsnackbar.widget.HnSnackBar;

import app.sharehandler.ClickHandler;

public class ViewFilesSnackBarActivity extends Activity {
    public ViewFilesSnackBarActivity activity;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("ViewFilesSnackBarActivity", "onCreate.");
        activity = this;

        // No layout is set, so the snackbar is anchored to the window's empty root content view.
        View view = findViewById(android.R.id.content);
        HnSnackBar snackBar = HnSnackBar.make(view, getString(R.string.save_successed), -1);

        Logger.info("ViewFilesSnackBarActivity", "showViewFilesSnackBar.");
        // The action and the callback both receive this activity, so either can act on it after
        // the user taps the action or the snackbar closes.
        snackBar.setFirstAction(getString(R.string.go_files_view),
            new ClickHandler(6, this));
        snackBar.addCallback(new ViewFilesSnackBarCallback(this));
        snackBar.show();
    }

    @Override
    public final void onDestroy() {
        Logger.info("ViewFilesSnackBarActivity", "onDestroy.");
        super.onDestroy();
    }
}
