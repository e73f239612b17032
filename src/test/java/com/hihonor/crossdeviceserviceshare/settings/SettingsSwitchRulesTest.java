/*
 * Sets the device to capability level 8 only, stores switch 2 in the profile, opens the settings
 * page and checks that the switch row is disabled. It then calls
 * PelneRexSwitchListener.onPreferenceChange directly, bypassing the disabled row. It checks that
 * the stored value and the reported events stay unchanged.
 */
package com.hihonor.crossdeviceserviceshare.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.crossdeviceserviceshare.profileinit.DeviceInfoService;
import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The switch: only a supporting device enables it, sets it and reports it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSwitchRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unsupportedDeviceDisablesTheSwitchAndSetsNothing() throws Exception {
        SystemPropertiesEx.set("msc.super_device.capability_level", "8");
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.hihonor.id"));
        // Binding DeviceInfoService publishes the profile defaults before the test writes its own
        // switch value.
        Robolectric.buildService(DeviceInfoService.class).create().get().onBind(new Intent());
        DeviceManager profile = new DeviceManager(app);
        profile.connect(null, null);
        ShadowLooper.idleMainLooper();
        Device local = profile.getLocalDevice();
        // The switch is stored as 2, so any change to 1 by the listener would show in the later
        // check.
        local.setProperty("crossDeviceZenroTix", new Property("switch", 2));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Events are cleared after the page has opened, so only what the listener call reports is
        // inspected.
        HiViewEx.clearReportedEvents();
        SettingsActivity.SettingsHost host =
                (SettingsActivity.SettingsHost) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        assertFalse(host.mPelneRexSwitch.isEnabled());
        new PelneRexSwitchListener(host).onPreferenceChange(host.mPelneRexSwitch, false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, local.getProperty("crossDeviceZenroTix", "switch").getPropertyValue());
        // No event with id 992281015 may have been reported since the clear.
        assertFalse(HiViewEx.getReportedEvents().stream().anyMatch(event -> event.id == 992281015));
    }
}
