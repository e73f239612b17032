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
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 18: Settings opens the page (agreed, signed in); it shows title, header and switch, and
 * toggling the switch sets crossDeviceZenroTix/switch in the profile and sends the UE report.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void switchOffSetsProfilePropertyAndReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemPropertiesEx.set("msc.super_device.capability_level", "7");
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.hihonor.id"));
        Robolectric.buildService(DeviceInfoService.class).create().get().onBind(new Intent());

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.hardware_camera_share_name), activity.getActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.mSettingsLottieView.getVisibility());
        SettingsActivity.SettingsHost host = (SettingsActivity.SettingsHost)
                activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(host.mPelneRexSwitch.isChecked());

        RecyclerView list = host.getListView();
        list.getChildAt(list.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(host.mPelneRexSwitch.isChecked());
        DeviceManager profile = new DeviceManager(app);
        profile.connect(null, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, profile.getLocalDevice().getProperty("crossDeviceZenroTix", "switch").getPropertyValue());
        boolean reported = false;
        for (HiViewEx.HiEvent event : HiViewEx.getReportedEvents()) {
            reported |= event.id == 992281015;
        }
        assertTrue(reported);
    }
}
