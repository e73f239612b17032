/*
 * Shows the camera share settings screen, but first checks whether the user should go to the
 * system welcome page instead. That happens when the agreement flag in system settings is missing,
 * or when no account is found within five seconds; the activity then opens the system super device
 * settings and finishes. Otherwise it takes an analytics hold, picks a tablet or phone layout,
 * adds the SettingsHost preference fragment, colors the toolbar and window, and builds a one-page
 * pager with an animated header. SettingsHost owns the ProfileProxy that the switch and dialog
 * listeners reach through its static reportSwitchAction.
 */
package com.hihonor.crossdeviceserviceshare.settings;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.crossdeviceserviceshare.settings.view.SettingsLottieView;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnCardPreferenceGroupAdapter;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardSwitchPreference;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import common.types.Logger;

import lifecycle.AnalyticsManager;

import pager.PageChangeListener;
import pager.SettingsPagerAdapter;

import app.profile.ProfileProxy;

import cameraue.UeSwitchAction;

import app.refresh.Uninitialized;

import app.stream.LogUtil;

/**
 * SettingsActivity
 */
public class SettingsActivity extends FragmentActivity {
    private static final String TAG = "SettingsActivity";

    public HwToolbar mToolbar;

    /**
     * Kept so onDestroy can stop the animation started in initViewPager.
     */
    public SettingsLottieView mSettingsLottieView;

    public HwViewPager mHwViewPager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Logger.logInfo(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // start settings welcome page if:
        // 1. user has not opted in
        // 2. no account added yet
        boolean startWelcomePage = false;
        // Only the value 1 counts as agreed; a missing setting reads as 0 and leads to the welcome
        // page.
        boolean hasAgreed = Settings.System.getInt(getContentResolver(), "super_device_agree_state", 0) == 1;
        Logger.logDebug(TAG);
        if (!hasAgreed) {
            startWelcomePage = true;
        } else {
            Context context = getApplicationContext();
            boolean hasAccount;
            try {
                // the account check runs on a worker thread and is given at most 5 seconds
                FutureTask<Boolean> task = new FutureTask<>(() -> LogUtil.hasAccount(context));
                Executors.newSingleThreadExecutor().submit(task);
                hasAccount = task.get(5L, TimeUnit.SECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                Logger.logError(TAG, "checkHasAccountTask Exception:" + e.getLocalizedMessage());
                hasAccount = false;
            }
            if (!hasAccount) {
                startWelcomePage = true;
            }
        }
        if (startWelcomePage) {
            Logger.logInfo(TAG, "start settings welcome activity");
            // The intent is limited to the system settings package. If no activity handles it, the
            // error is logged and the activity still finishes.
            Intent intent = new Intent("android.settings.SUPER_DEVICE_SETTINGS");
            intent.setPackage("com.android.settings");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.logError(TAG, "get ActivityNotFoundException:" + e.getLocalizedMessage());
            }
            // Returning here skips the analytics acquire, the layout and initViewPager, so
            // mToolbar, mHwViewPager and mSettingsLottieView stay null; this is why onDestroy
            // null-checks the animation view.
            finish();
            return;
        }

        // Paired with release in onStop under the same key; onRestart acquires it again.
        AnalyticsManager.getInstance().acquire("zenroTixSetting");

        // The tablet layout hides the status bar through the insets controller, which can be null;
        // the phone layout keeps the status bar.
        if (LogUtil.isTabletLayout(this)) {
            Logger.logDebug(TAG);
            setContentView(R.layout.settings_activity_phone_land);

            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            setContentView(R.layout.settings_activity);
        }
        // Only on a first start. After recreation the fragment manager restores the existing
        // SettingsHost, and adding another would put a second one in content_frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new SettingsHost())
                    .commit();
        }

        mToolbar = findViewById(R.id.hntoolbar);

        // Once the toolbar is the action bar, its up button reaches onOptionsItemSelected as
        // android.R.id.home.
        setActionBar(mToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.hardware_camera_share_name);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        int color = getResources().getColor(R.color.magic_color_bg_cardview);
        mToolbar.setBackgroundColor(color);
        getWindow().setStatusBarColor(color);
        getWindow().getDecorView().setBackgroundColor(color);
        getWindow().setNavigationBarColor(color);
        initViewPager();
    }

    /**
     * Builds a pager whose single page is the inflated header with the running animation; the page
     * indicator is attached to the pager but hidden.
     */
    private void initViewPager() {
        Log.i(TAG, "initViewPager");
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        mHwViewPager = findViewById(R.id.view_pager);
        mHwViewPager.setFocusable(true);
        List<View> views = new ArrayList<View>(1);
        View headerView = inflater.inflate(R.layout.settings_hardware_camera_share, mHwViewPager,
            false);
        if (LogUtil.isTabletLayout(this)) {
            // On tablets the header's text block is removed, leaving only the animation.
            headerView.findViewById(R.id.page_text_layout).setVisibility(View.GONE);
        }
        mSettingsLottieView = headerView.findViewById(R.id.hardware_camera_animation);
        mSettingsLottieView.setAnimation("hardware_camera_share.json");
        mSettingsLottieView.setRepeatOnDuration(1000);
        mSettingsLottieView.startAnimation();
        views.add(headerView);
        mHwViewPager.setAdapter(new SettingsPagerAdapter(views));
        mHwViewPager.setOffscreenPageLimit(1);
        mHwViewPager.setIsDependOnChildrenHeight(true);
        mHwViewPager.addOnPageChangeListener(new PageChangeListener());

        HwDotsPageIndicator indicator = (HwDotsPageIndicator)findViewById(R.id.guide_dots_indicator);
        indicator.setViewPager(mHwViewPager);
        indicator.setVisibility(View.GONE);
    }

    @Override
    public final void onDestroy() {
        Logger.logInfo(TAG, "onDestroy");
        super.onDestroy();
        if (mSettingsLottieView != null) {
            mSettingsLottieView.stopAnimation();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Logger.logDebug(TAG);
        // A null item falls through to the superclass; the up button closes this screen.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        AnalyticsManager.getInstance().acquire("zenroTixSetting");
    }

    @Override
    public final void onStop() {
        Logger.logInfo(TAG, "onStop");
        AnalyticsManager.getInstance().release("zenroTixSetting");
        super.onStop();
    }

    /**
     * Preference fragment for the camera share switch. It gets the ProfileProxy and registers
     * mShareStateListener in onCreatePreferences, removes that listener in onDestroy, and ties the
     * proxy's share lifecycle to its own start and stop when the profile is ready. The listener
     * classes read its public fields directly.
     */
    public static class SettingsHost extends PreferenceFragmentCompat {
        private static final String TAG = "SettingsActivity";

        public static final int DEFAULT_FLAG = 0;

        public ProfileProxy mShareManager;

        public HnCardSwitchPreference mPelneRexSwitch;

        /**
         * Created together with the fragment, so the same instance goes to both registerListener
         * and unRegisterListener.
         */
        public final SettingsSwitchListener mShareStateListener = new SettingsSwitchListener(this);

        public Context mContext;

        /**
         * onAttach
         */
        @Override
        public final void onAttach(Context context) {
            super.onAttach(context);
            // onCreatePreferences runs after onAttach, so ProfileProxy.getInstance receives this
            // context already set.
            mContext = context;
        }

        /**
         * onStart
         */
        @Override
        public final void onStart() {
            Logger.logInfo(TAG, " onStartFragment");
            super.onStart();
            // mShareManager is null until onCreatePreferences has run. Registration depends on
            // readiness at start, and onStop checks readiness again on its own.
            if (mShareManager != null && mShareManager.profileReady()) {
                mShareManager.registerShareLifecycle();
            }
        }

        /**
         * onStop
         */
        @Override
        public final void onStop() {
            Logger.logInfo(TAG, "onStopFragment");
            super.onStop();
            if (mShareManager != null && mShareManager.profileReady()) {
                mShareManager.unRegisterShareLifecycle();
            }
        }

        /**
         * onDestroyView
         */
        @Override
        public final void onDestroyView() {
            Logger.logInfo(TAG, "onDestroyView");

            super.onDestroyView();
        }

        /**
         * onDestroy
         */
        @Override
        public final void onDestroy() {
            // Mirrors the register in onCreatePreferences, so the shared proxy keeps no listener
            // of a destroyed fragment.
            if (mShareManager != null) {
                mShareManager.unRegisterListener(mShareStateListener);
            }
            super.onDestroy();
        }

        /**
         * Nothing is posted or reported unless awaitProfileIsReady returns true and the device
         * passes supportsDevZenroTix. mShareManager must already be set by onCreatePreferences.
         */
        public static void reportSwitchAction(SettingsHost settingsActivity, boolean type) {
            // The proxy and the analytics record use different codes: on gives state 2 and status
            // 1, while off gives state 1 and status 0.
            int state = type ? 2 : 1;
            if (settingsActivity.mShareManager.awaitProfileIsReady()
                && LogUtil.supportsDevZenroTix()) {
                settingsActivity.mShareManager.postStatusTask("switch", state);

                UeSwitchAction switchAction = new UeSwitchAction();
                String deviceType = Logger.getDeviceTypeCode();
                switchAction.deviceType = deviceType;
                switchAction.status = type ? 1 : 0;
                Uninitialized.getInstance().reportSwitchAction(switchAction);
            }
        }

        /**
         * onCreatePreferences
         */
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Load the preferences from an XML resource
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            // The same proxy object is later used by onStart, onStop and onDestroy, so init and
            // registerListener run once per preference creation on that object.
            mShareManager = ProfileProxy.getInstance(mContext);
            mShareManager.init();
            mShareManager.registerListener(mShareStateListener);

            mPelneRexSwitch = findPreference("camera_share_switch");
            // If the XML has no such switch, the proxy stays initialized and the listener stays
            // registered, but no change listener is attached.
            if (mPelneRexSwitch == null) {
                Logger.logError(TAG, "mPelneRexSwitch is null");
                return;
            }
            mPelneRexSwitch.setOnPreferenceChangeListener(new PelneRexSwitchListener(this));
        }

        /**
         * creates the recycler view holding the preferences
         */
        @Override
        public final RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
                Bundle savedInstanceState) {
            RecyclerView recyclerView = (RecyclerView)inflater.inflate(R.layout.preference_recyclerview, parent, false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            return recyclerView;
        }

        @Override
        public final RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
            // the card adapter draws its own separators
            setDivider(null);
            HnCardPreferenceGroupAdapter preferenceGroupAdapter = new HnCardPreferenceGroupAdapter(preferenceScreen);
            return preferenceGroupAdapter;
        }
    }
}
