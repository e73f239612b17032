/*
 * Drives the full-screen card of a shared camera session. onCreate binds the views, registers a
 * broadcast receiver for the disconnect and switch-state actions, and calls initView, which reads
 * CameraZenroTixManager's state to pick a layout or finish the task. initView records this
 * activity in the manager's activity field; onStop checks that field before starting
 * CameraFloatWindowService, and onResume stops the service again. floatWindowShown and
 * finishRequested stop the float window from starting twice or after a requested finish.
 * onConfigurationChanged tracks the fold display mode and closes the camera on one particular mode
 * change.
 */
package com.hihonor.devicehardwareshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.Window;

import androidx.activity.BackCallback;

import common.types.Logger;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.devicehardwareshare.service.CameraFloatWindowService;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.sharehandler.ConnectingStatusResetTask;
import app.sharehandler.EventReceiver;

import broadcast.registry.BroadcastDispatcher;

import listeners.ActivityClickListener;

import app.stream.LogUtil;

import app.pelnerex.CameraZenroTixManager;

/**
 * Full-screen card for a shared camera session; its layout follows the state read from
 * CameraZenroTixManager, and it hands over to a floating window when the user leaves it.
 */
public class CameraZenroTixActivity extends Activity {
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    public CameraZenroTixManager pelneRexManager;

    public View connectingLayout;

    public View connectedLayout;

    public HwTextView connectText;

    public HwTextView connectTextSummary;

    public HwImageButton stateButton;

    public HwImageButton disconnectButton;

    public HwTextView stateText;

    public boolean receiverRegistered = false;

    /**
     * Seeded when the activity is constructed, so the first configuration change compares against
     * the mode the activity started in.
     */
    public int lastDisplayMode = HwFoldScreenManagerEx.getDisplayMode();

    /**
     * Set only by initView's fallback branch. Once it is true, onStop no longer starts the float
     * window for this instance.
     */
    public boolean finishRequested;

    /**
     * Cleared in onResume and set in startFloatWindow. It is volatile so a write made on one
     * thread is visible to reads on another.
     */
    public volatile boolean floatWindowShown;

    /**
     * Registered in onCreate and unregistered in onDestroy. Both steps are guarded by
     * receiverRegistered, so the receiver is registered at most once per instance.
     */
    public final EventReceiver cameraStateReceiver =
            new EventReceiver(4, this);

    public final ActivityClickListener stateButtonListener =
            new ActivityClickListener(this, 0);

    public final ActivityClickListener disconnectListener =
            new ActivityClickListener(this, 1);

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Logger.debug("CameraZenroTixActivity", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        int curDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
        // Only a change from display mode 1 to mode 2 on a fold-screen device closes the camera.
        // For example, 1 then 2 closes it, while 2 then 2 or 0 then 2 does not.
        if (LogUtil.isFoldScreenDevice() && (curDisplayMode == 2)
                && (lastDisplayMode == 1)) {
            Logger.warn("CameraZenroTixActivity",
                    "flip device change to fold state, close camera");
            pelneRexManager.closeCamera(true);
        }
        // Updated on every call, even when nothing is closed, so the next change is compared
        // against the current mode.
        lastDisplayMode = curDisplayMode;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Logger.debug("CameraZenroTixActivity", "onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setContentView(R.layout.activity_camera_hardware_share);
        // Tablets are locked to landscape and all other devices to portrait.
        if (LogUtil.isTabletDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        pelneRexManager = CameraZenroTixManager.getInstance();
        connectingLayout = findViewById(R.id.connecting_layout);
        connectedLayout = findViewById(R.id.connected_layout);
        connectText = findViewById(R.id.connect_text);
        connectTextSummary = findViewById(R.id.connect_text_summary);
        stateButton = findViewById(R.id.state_button);
        disconnectButton = findViewById(R.id.disconnect_button);
        stateText = findViewById(R.id.state_text);
        stateButton.setOnClickListener(stateButtonListener);
        disconnectButton.setOnClickListener(disconnectListener);

        // Reset before initView because initView's fallback branch sets it back to true when the
        // state has no matching layout.
        Logger.finishing = false;
        initView();

        // Guards against registering the same receiver twice; only the first pass through this
        // branch registers it.
        if (receiverRegistered) {
            Logger.info("CameraZenroTixActivity", "has registerCameraStateReceiver");
        } else {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.hihonor.devicehardwareshare.action.disconnect_camera");
            filter.addAction("com.hihonor.devicehardwareshare.action.switch_camera_state");
            BroadcastDispatcher.getInstance(this).registerReceiver(cameraStateReceiver, filter);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later, back presses go to the BackCallback registered here at priority
            // 0.
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, new BackCallback(2, this));
        }
    }

    @Override
    public final void onDestroy() {
        Logger.debug("CameraZenroTixActivity", "onDestroy");
        // Unregisters only what onCreate registered. The flag is then cleared, so a second call
        // only logs.
        if (!receiverRegistered) {
            Logger.info("CameraZenroTixActivity", "has not registerCameraStateReceiver");
        } else {
            BroadcastDispatcher.getInstance(this).unregisterReceiver(cameraStateReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        Logger.debug("CameraZenroTixActivity", "onPause");
        super.onPause();
        Logger.appResumed = false;
    }

    @Override
    public final void onResume() {
        Logger.debug("CameraZenroTixActivity", "onResume");
        super.onResume();
        Logger.appResumed = true;
        // Returning to the foreground removes any float window service and clears the flag, so a
        // later onStop may start it again.
        stopService(new Intent(this, CameraFloatWindowService.class));
        floatWindowShown = false;
    }

    @Override
    public final void onStop() {
        Logger.debug("CameraZenroTixActivity", "onStop");
        super.onStop();
        // Three conditions must hold: Logger.isTopActivity passes, no finish was requested, and
        // this instance is still the one the manager recorded in initView. An older instance
        // replaced by a newer one therefore never starts the window.
        if (Logger.isTopActivity(this) && !finishRequested && this == pelneRexManager.activity) {
            startFloatWindow();
        }
    }

    @Override
    public final void onUserLeaveHint() {
        Logger.debug("CameraZenroTixActivity", "onUserLeaveHint, delay to start float");
        super.onUserLeaveHint();
        // Each call creates a fresh HandlerThread and passes it, together with the activity, to a
        // task that runs on that thread 500 ms later.
        HandlerThread t = new HandlerThread("camera");
        t.start();
        new Handler(t.getLooper())
                .postDelayed(new ConnectingStatusResetTask(this, 3, t), 500L);
    }

    public final void initView() {
        Logger.debug("CameraZenroTixActivity", "initView");
        // Recorded first so onStop's identity check matches this instance, even when the branch
        // below finishes it.
        pelneRexManager.activity = this;
        int state = pelneRexManager.getState();
        // State 2 shows only the connecting layout. States 3 and 4 show the connected layout with
        // the peer device name and a camera name (front when cameraInfo.type is 1, otherwise
        // back). State 3 adds the pause button and the active summary, state 4 the recover button
        // and the paused summary. Every other state finishes the task.
        if (state == 2) {
            Logger.logState("CameraZenroTixActivity");
            connectingLayout.setVisibility(View.VISIBLE);
            connectedLayout.setVisibility(View.GONE);
        } else if (state == 3) {
            Logger.logState("CameraZenroTixActivity");
            // Of the three layout states, only state 3 sets this flag.
            Logger.appResumed = true;
            connectingLayout.setVisibility(View.GONE);
            connectedLayout.setVisibility(View.VISIBLE);
            connectText.setText(getString(R.string.title_connected, pelneRexManager.peerDeviceName));
            stateButton.setImageResource(R.drawable.ic_svg_pause);
            stateText.setText(R.string.button_pause);
            String cameraName = getString(pelneRexManager.cameraInfo.type == 1
                    ? R.string.front_camera_name
                    : R.string.back_camera_name);
            connectTextSummary.setText(getString(R.string.text_camera_active, cameraName));
        } else if (state == 4) {
            Logger.logState("CameraZenroTixActivity");
            connectingLayout.setVisibility(View.GONE);
            connectedLayout.setVisibility(View.VISIBLE);
            connectText.setText(getString(R.string.title_connected, pelneRexManager.peerDeviceName));
            stateButton.setImageResource(R.drawable.ic_svg_recover);
            stateText.setText(R.string.button_recover);
            String cameraName = getString(pelneRexManager.cameraInfo.type == 1
                    ? R.string.front_camera_name
                    : R.string.back_camera_name);
            connectTextSummary.setText(getString(R.string.text_camera_paused, cameraName));
        } else {
            Logger.logState("CameraZenroTixActivity");
            // Marks the finish before finishAndRemoveTask, so the onStop that follows does not
            // start the float window.
            finishRequested = true;
            Logger.finishing = true;
            finishAndRemoveTask();
        }
    }

    public final void startFloatWindow() {
        // Starts the service only in state 3, and only once until onResume clears
        // floatWindowShown. For example, two onStop calls in state 3 start it once, and a call in
        // state 4 only logs.
        if (pelneRexManager.getState() == 3 && !floatWindowShown) {
            startService(new Intent(this, CameraFloatWindowService.class));
            floatWindowShown = true;
        } else {
            Logger.debug("CameraZenroTixActivity", "camera not in use, or float window has showed");
        }
    }
}
