/*
 * Shows a floating capsule window while a camera share is active and remembers where the capsule
 * was. onCreate builds the capsule and registers cameraStateReceiver once for the
 * disconnect-camera and switch-camera-state actions. onStartCommand shows the capsule if overlay
 * permission is granted; otherwise it sends the user to the overlay settings at most three times
 * before giving up. dismissFloatingWindow stores the capsule's x and y in the shared
 * LogUtil.floatWindowPosition array before hiding it, and onStartCommand reads that array to
 * restore the spot. floatingWindowShown stops repeated start commands from showing the capsule
 * twice, and onDestroy dismisses it and unregisters the receiver.
 */
package com.hihonor.devicehardwareshare.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import common.types.Logger;

import com.hihonor.android.view.ViewEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.uikit.hnfloatingcapsule.widget.HnFloatingCapsule;

import app.sharehandler.EventReceiver;
import app.sharehandler.ClickHandler;

import app.pelnerex.CameraZenroTixManager;

import broadcast.registry.BroadcastDispatcher;
import capsule.CapsuleDragListener;
import capsule.CapsuleStateListener;

import app.stream.LogUtil;

public class CameraFloatWindowService extends Service {
    public static final int DEFAULT_FLAG = 0;
    private static final String TAG = "CameraFloatWindowService";
    public View capsuleView;
    public CameraZenroTixManager manager;
    /**
     * True from a successful show in onStartCommand until dismissFloatingWindow runs; both methods
     * check it so they don't act twice.
     */
    public boolean floatingWindowShown = false;
    /**
     * Prevents a second registration in onCreate and lets onDestroy skip unregistering a receiver
     * that was never registered.
     */
    public boolean cameraStateReceiverRegistered = false;
    public final EventReceiver cameraStateReceiver = new EventReceiver(3, this);
    public HnFloatingCapsule capsule = null;
    public View rootBlurView = null;
    /**
     * Records which background setupCapsule chose: the window blur or the plain drawable.
     */
    public boolean blurEnabled = false;

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public final void onCreate() {
        Logger.info(TAG, "onCreate");
        super.onCreate();
        this.manager = CameraZenroTixManager.getInstance();
        setupCapsule();
        if (this.cameraStateReceiverRegistered) {
            Logger.debug(TAG, "has registerCameraStateReceiver");
            return;
        }
        // The flag is set before registering so that onDestroy knows there is a receiver to
        // remove.
        this.cameraStateReceiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.devicehardwareshare.action.disconnect_camera");
        intentFilter.addAction("com.hihonor.devicehardwareshare.action.switch_camera_state");
        BroadcastDispatcher.getInstance(this).registerReceiver(this.cameraStateReceiver, intentFilter);
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand");
        // A start command for a capsule that is already visible does nothing beyond the base class
        // call.
        if (this.floatingWindowShown) {
            return super.onStartCommand(intent, flags, startId);
        }
        Logger.traceCall(TAG);
        // Without overlay permission the capsule cannot be added. The manager is told the float
        // window is off, and both branches below end with stopSelf.
        if (!Settings.canDrawOverlays(this)) {
            Logger.info(TAG, "showFloatingWindow, no permission");
            this.manager.setFloatWindowStatus(false);
            SharedPreferences sharedPreferences = getSharedPreferences("camera_share_pref", 0);
            // The count of settings redirects is kept in the private "camera_share_pref" file, so
            // it survives restarts; a missing key reads as 0. Example: a stored 3 means the user
            // was already sent three times, so the service just stops.
            int applyTimes = sharedPreferences.getInt("apply_permission_times", 0);
            if (applyTimes >= 3) {
                Logger.debug(TAG, "showFloatingWindow, apply permission over 3 times");
                stopSelf();
            } else {
                Intent permissionIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
                // A new task is required when a Service starts an activity.
                permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(permissionIntent);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("apply_permission_times", applyTimes + 1);
                // commit writes synchronously, so the new count is stored before stopSelf ends the
                // service.
                editor.commit();
                stopSelf();
            }
        } else {
            if (this.capsule == null) {
                setupCapsule();
            }
            // A saved y of 0 takes the default show. Otherwise show gets the saved y plus true
            // when the saved x is positive. Example: a saved (420, 600) gives show(600, true), and
            // (0, 250) gives show(250, false).
            int[] position = LogUtil.floatWindowPosition;
            int dy = position[1];
            if (dy == 0) {
                this.capsule.show();
            } else {
                HnFloatingCapsule hnFloatingCapsule = this.capsule;
                boolean z = false;
                if (position[0] > 0) {
                    z = true;
                }
                hnFloatingCapsule.show(dy, z);
            }
            this.floatingWindowShown = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override // android.app.Service
    public final void onDestroy() {
        Logger.info(TAG, "onDestroy");
        // Dismissal runs first so the capsule position is saved and the window removed before the
        // receiver is unregistered.
        dismissFloatingWindow();
        if (!this.cameraStateReceiverRegistered) {
            Logger.debug(TAG, "has not registerCameraStateReceiver");
        } else {
            BroadcastDispatcher.getInstance(this).unregisterReceiver(this.cameraStateReceiver);
            this.cameraStateReceiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Acts only when a capsule exists and is showing, so a repeat call, or a call after a failed
     * permission check, does nothing. The position is read from the parent layout params before
     * dismissal, while they still hold the dragged spot.
     */
    public final void dismissFloatingWindow() {
        if (this.capsule != null && this.floatingWindowShown) {
            Logger.info(TAG, "dismissFloatingWindow");
            LogUtil.floatWindowPosition[0] = this.capsule.getParentViewParams().x;
            LogUtil.floatWindowPosition[1] = this.capsule.getParentViewParams().y;
            // A false result from dismiss falls back to removal without animation, so the window
            // is still taken down.
            if (!this.capsule.dismiss()) {
                Logger.info(TAG, "anim not show end, dismiss without anim");
                this.capsule.dismissWithoutAnim();
            }
            stopSelf();
            this.floatingWindowShown = false;
        }
    }

    /**
     * Each call creates a new capsule, replacing any earlier one. The capsule shows content
     * inflated from float_camera_capsule, with state, drag and click listeners bound to this
     * service. The view tagged "rootViewForBlur" gets window blur when WindowManagerEx reports the
     * feature as enabled; otherwise it gets the normal capsule drawable as its background.
     */
    public final void setupCapsule() {
        this.capsule = new HnFloatingCapsule(this, HnFloatingCapsule.CapsuleType.ONLY_WHOLE);
        this.capsuleView = LayoutInflater.from(this).inflate(R.layout.float_camera_capsule, (ViewGroup) null);
        this.capsule.setContentView(this.capsuleView, 16);
        this.capsule.setOnCapsuleListener(new CapsuleStateListener(this));
        this.capsule.setOnCapsuleDragListener(new CapsuleDragListener(this));
        this.capsule.getContainerView().setOnClickListener(new ClickHandler(2, this));
        this.rootBlurView = this.capsuleView.findViewWithTag("rootViewForBlur");
        WindowManagerEx.LayoutParamsEx lpEx = new WindowManagerEx.LayoutParamsEx(this.capsule.getParentViewParams());
        lpEx.addHwFlags(128);
        // The early return keeps the fallback background from overwriting the blur setup.
        if (WindowManagerEx.getBlurFeatureEnabled()) {
            lpEx.addHwFlags(33554432);
            lpEx.setBlurStyle(6);
            ViewEx.setBlurEnabled(this.rootBlurView, true);
            ViewEx.setBlurCornerRadius(this.rootBlurView, 16, 16);
            this.blurEnabled = true;
            return;
        }
        this.rootBlurView.setBackground(LogUtil.getDrawable(this, R.drawable.float_capsule_normal_background));
        this.blurEnabled = false;
    }
}
