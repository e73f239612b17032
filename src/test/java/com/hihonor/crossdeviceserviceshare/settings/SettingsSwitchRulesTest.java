package com.hihonor.crossdeviceserviceshare.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.profile.ProfileProxy;

/** The switch: it shows the profile's value once ready, also on a page opened again, and only a supporting device sets and reports it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSwitchRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SettingsActivity> page;

    private SettingsActivity.SettingsHost openPage(String capability, int switchValue) throws Exception {
        SystemPropertiesEx.set("msc.super_device.capability_level", capability);
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.hihonor.id"));
        Robolectric.buildService(DeviceInfoService.class).create().get().onBind(new Intent());
        local().setProperty("crossDeviceZenroTix", new Property("switch", switchValue));
        return reopen(null);
    }

    /** Leaves the page (when one is open) and opens it again in the same process. */
    private SettingsActivity.SettingsHost reopen(ActivityController<SettingsActivity> open) {
        if (open != null) {
            open.pause().stop().destroy();
        }
        page = Robolectric.buildActivity(SettingsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        shadowOf(ProfileProxy.getInstance(app).mainHandler.getLooper()).idle();
        ShadowLooper.idleMainLooper();
        HiViewEx.clearReportedEvents();
        return (SettingsActivity.SettingsHost) page.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void toggle(SettingsActivity.SettingsHost host) {
        RecyclerView list = host.getListView();
        list.getChildAt(list.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Device local() throws Exception {
        DeviceManager profile = new DeviceManager(app);
        profile.connect(null, null);
        ShadowLooper.idleMainLooper();
        return profile.getLocalDevice();
    }

    private int switchReport() {
        for (HiViewEx.HiEvent event : HiViewEx.getReportedEvents()) {
            if (event.id == 992281015) {
                return event.payload.optInt("status", -1);
            }
        }
        return -1;
    }

    @Test
    public void switchTurnedOnSetsTwoReportsOneAndShowsOnWhenReopened() throws Exception {
        SettingsActivity.SettingsHost host = openPage("7,8", 1);
        assertTrue(host.mPelneRexSwitch.isEnabled());
        assertFalse(host.mPelneRexSwitch.isChecked());
        toggle(host);
        assertEquals(2, local().getProperty("crossDeviceZenroTix", "switch").getPropertyValue());
        assertEquals(1, switchReport());

        host = reopen(page);
        assertTrue(host.mPelneRexSwitch.isChecked());
        toggle(host);
        host = reopen(page);
        assertFalse(host.mPelneRexSwitch.isChecked());
    }

    @Test
    public void unsupportedDeviceDisablesTheSwitchAndSetsNothing() throws Exception {
        SettingsActivity.SettingsHost host = openPage("8", 2);
        assertFalse(host.mPelneRexSwitch.isEnabled());
        new PelneRexSwitchListener(host).onPreferenceChange(host.mPelneRexSwitch, false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, local().getProperty("crossDeviceZenroTix", "switch").getPropertyValue());
        assertEquals(-1, switchReport());
    }
}
