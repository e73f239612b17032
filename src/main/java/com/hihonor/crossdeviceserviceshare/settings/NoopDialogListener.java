/*
 * Dialog click listener that ignores which button was pressed and only writes a debug log entry.
 */
package com.hihonor.crossdeviceserviceshare.settings;

import android.content.DialogInterface;

import common.types.Logger;

/**
 * do nothing
 */
public final class NoopDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Logger.logDebug("SettingsActivity");
    }
}
