/*
 * Builds SettingsActivity under different agreement, account and screen conditions. If
 * super_device_agree_state is 0 or no com.hihonor.id account exists, the page starts the settings
 * app's super-device screen and finishes without holding its analytics business. If both
 * conditions hold, with ro.build.characteristics set to default and a landscape qualifier, the
 * page lays out side by side and holds zenroTixSetting until it stops.
 */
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
import android.widget.LinearLayout;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.crossdeviceserviceshare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lifecycle.AnalyticsManager;

/** The page's entry rules: welcome-page redirect, tablet layout, the app-life business it holds. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Shared check for a refused entry. The next started activity is the super-device settings
     * action in com.android.settings, the page is finishing, and zenroTixSetting was never added
     * to the AnalyticsManager business set.
     */
    private void assertRedirectsToWelcomePage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent welcome = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.SUPER_DEVICE_SETTINGS", welcome.getAction());
        assertEquals("com.android.settings", welcome.getPackage());
        assertTrue(activity.isFinishing());
        assertFalse(AnalyticsManager.getInstance().businessSet.contains("zenroTixSetting"));
    }

    @Test
    public void notAgreedOrNotSignedInOpensTheWelcomePage() {
        // First case: signed in but not agreed.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.hihonor.id"));
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 0);
        assertRedirectsToWelcomePage();
        // Second case: agreed, but with every account removed, so either condition alone is enough
        // to redirect.
        shadowOf(AccountManager.get(app)).removeAllAccounts();
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        assertRedirectsToWelcomePage();
    }

    @Test
    public void tabletLandscapeUsesTheSideBySideLayoutAndHoldsTheBusinessUntilStopped() {
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.hihonor.id"));
        SystemPropertiesEx.set("ro.build.characteristics", "default");
        // The +land qualifier applies to activities built after it, so it must come before
        // buildActivity.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        // The parent row of content_frame lays its children out horizontally, and the
        // page_text_layout block is hidden in this configuration.
        LinearLayout row = (LinearLayout) activity.findViewById(R.id.content_frame).getParent();
        assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.page_text_layout).getVisibility());
        assertTrue(AnalyticsManager.getInstance().businessSet.contains("zenroTixSetting"));
        // The business is held from setup on and released once the activity is paused and stopped,
        // without waiting for destroy.
        controller.pause().stop();
        assertFalse(AnalyticsManager.getInstance().businessSet.contains("zenroTixSetting"));
    }
}
