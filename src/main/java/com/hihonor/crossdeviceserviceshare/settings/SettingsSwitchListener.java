/*
 * Reacts to profile-service callbacks for the settings screen. State events and remote-change
 * events for the "switch" item of the "crossDeviceZenroTix" feature go to Logger.reportSwitchEvent
 * with different codes. onReady refreshes the UI and posts a near-field sync on the share
 * manager's main handler, but only while the host's activity is alive. The host is fixed at
 * construction, and every callback reads through it.
 */
package com.hihonor.crossdeviceserviceshare.settings;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import common.types.Logger;

import app.profile.ProfileObserver;
import app.profile.ProfileProxy;
import app.profile.NearFieldSyncTask;

public final class SettingsSwitchListener implements ProfileObserver {
    public final SettingsActivity.SettingsHost host;

    public SettingsSwitchListener(SettingsActivity.SettingsHost settingsHost) {
        this.host = settingsHost;
    }

    @Override
    public final void onDeviceStateChanged(String feature, String item) {
        // Only this exact feature/item pair is reported; TextUtils.equals treats a null argument
        // as unequal to these literals.
        if (TextUtils.equals(feature, "crossDeviceZenroTix") && TextUtils.equals(item, "switch")) {
            Logger.reportSwitchEvent((byte)1, item, (byte)3);
        }
    }

    @Override
    public final void onReady() {
        SettingsActivity.SettingsHost settingsHost = this.host;
        Activity activity = settingsHost.getActivity();
        // The host can outlive its activity, so a null activity means the screen is gone and
        // neither the refresh nor the sync runs.
        if (activity == null) {
            Logger.w("SettingsActivity", "settingActivity has destroy");
            return;
        }
        // Refreshes the settings UI on the main thread
        activity.runOnUiThread(new androidx.activity.PostedTask(6, this));
        // The UI refresh above is queued whatever the finishing state, but the sync is posted only
        // for an activity that is neither finishing nor destroyed.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            ProfileProxy profileProxy = settingsHost.mShareManager;
            Handler handler = profileProxy.mainHandler;
            // Without a main handler the sync is skipped and nothing is logged.
            if (handler != null) {
                handler.post(new NearFieldSyncTask(profileProxy, true));
            }
        }
    }

    @Override
    public final void onRemoteDeviceChanged(String feature, String item) {
        // Same filter as onDeviceStateChanged, reported with codes 0 and 2 instead of 1 and 3.
        if (TextUtils.equals(feature, "crossDeviceZenroTix") && TextUtils.equals(item, "switch")) {
            Logger.reportSwitchEvent((byte)0, item, (byte)2);
        }
    }
}
