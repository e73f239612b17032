/*
 * When any button of the dialog is pressed, unchecks the host's camera share switch and reports
 * the off state through SettingsHost.reportSwitchAction.
 */
package com.hihonor.crossdeviceserviceshare.settings;

import android.content.DialogInterface;

import common.types.Logger;

/**
 * turns the camera share switch off when the dialog is confirmed
 */
public final class SwitchOffDialogListener implements DialogInterface.OnClickListener {
    public final SettingsActivity.SettingsHost mHost;

    public SwitchOffDialogListener(SettingsActivity.SettingsHost host) {
        mHost = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Logger.logDebug("SettingsActivity");
        // setChecked does not call the preference change listener, so the report is made here
        // directly; mPelneRexSwitch must not be null.
        mHost.mPelneRexSwitch.setChecked(false);
        SettingsActivity.SettingsHost.reportSwitchAction(mHost, false);
    }
}
