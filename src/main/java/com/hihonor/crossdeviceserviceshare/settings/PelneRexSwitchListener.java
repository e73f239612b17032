/*
 * Passes each change of the switch preference to SettingsHost.reportSwitchAction for the host
 * fragment it was given.
 */
package com.hihonor.crossdeviceserviceshare.settings;

import androidx.preference.Preference;

/**
 * listener for the camera share switch
 */
public final class PelneRexSwitchListener implements Preference.OnPreferenceChangeListener {
    public final SettingsActivity.SettingsHost mHost;

    public PelneRexSwitchListener(SettingsActivity.SettingsHost host) {
        mHost = host;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A null or non-Boolean value counts as off; returning true lets the preference keep the
        // new value.
        boolean isChecked = newValue instanceof Boolean && (Boolean) newValue;
        SettingsActivity.SettingsHost.reportSwitchAction(mHost, isChecked);
        return true;
    }
}
