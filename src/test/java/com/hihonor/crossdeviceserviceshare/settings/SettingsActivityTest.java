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
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.crossdeviceserviceshare.profileinit.DeviceInfoService;
import com.hihonor.devicemanager.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.profile.ProfileProxy;

/**
 * Settings opens the page (agreed, signed in); it shows title, header and switch, and
 * toggling the switch sets crossDeviceZenroTix/switch in the profile (1 off, 2 on) and sends the
 * UE report; the page opened again in the same process shows the saved state.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SettingsActivity> page;

    @Test
    public void switchSetsProfilePropertyReportsAndShowsTheSavedStateWhenReopened() throws Exception {
        SystemPropertiesEx.set("msc.super_device.capability_level", "7");
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.hihonor.id"));
        Robolectric.buildService(DeviceInfoService.class).create().get().onBind(new Intent());

        SettingsActivity.SettingsHost host = open();
        SettingsActivity activity = page.get();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.hardware_camera_share_name), activity.getActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.mSettingsLottieView.getVisibility());
        assertTrue(host.mPelneRexSwitch.isChecked());

        assertEquals(1, toggle(host));
        assertFalse(host.mPelneRexSwitch.isChecked());
        host = open();
        assertFalse(host.mPelneRexSwitch.isChecked());
        assertEquals(2, toggle(host));
        host = open();
        assertTrue(host.mPelneRexSwitch.isChecked());
        // Only the open page's fragment still listens on the shared proxy.
        assertEquals(1, ProfileProxy.getInstance(app).listeners.size());
    }

    /** Leaves the page, when one is open, and opens it (again) in the same process. */
    private SettingsActivity.SettingsHost open() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        page = Robolectric.buildActivity(SettingsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        shadowOf(ProfileProxy.getInstance(app).mainHandler.getLooper()).idle();
        ShadowLooper.idleMainLooper();
        return (SettingsActivity.SettingsHost) page.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the switch; the profile's value after it, once the UE report (status = on) is sent. */
    private int toggle(SettingsActivity.SettingsHost host) throws Exception {
        boolean on = !host.mPelneRexSwitch.isChecked();
        HiViewEx.clearReportedEvents();
        RecyclerView list = host.getListView();
        list.getChildAt(list.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        boolean reported = false;
        for (HiViewEx.HiEvent event : HiViewEx.getReportedEvents()) {
            reported |= event.id == 992281015 && event.payload.optInt("status", -1) == (on ? 1 : 0);
        }
        assertTrue(reported);
        DeviceManager profile = new DeviceManager(app);
        profile.connect(null, null);
        ShadowLooper.idleMainLooper();
        return (Integer) profile.getLocalDevice().getProperty("crossDeviceZenroTix", "switch").getPropertyValue();
    }
}
