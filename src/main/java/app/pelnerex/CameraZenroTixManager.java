package app.pelnerex;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.HandlerThread;
import android.os.PowerManager;

import app.profile.ProfileProxy;
import app.sharehandler.ServiceMessageHandler;
import app.zenrotix.GroupOfflineTask;
import broadcast.registry.BroadcastDispatcher;
import camera.proxy.CameraInfo;
import camera.proxy.DmsdpProxy;
import com.hihonor.devicehardwareshare.ui.CameraZenroTixActivity;
import common.types.Logger;
import app.screen.ScreenCallback;
import app.screen.ScreenStatusMonitor;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import fold.FoldDisplayManager;
import lifecycle.AnalyticsManager;
import manager.DisplayModeListener;
import manager.ProfileListener;

import java.util.UUID;

/**
 * Camera-share session manager (the state machine of the "ZenroTix" hardware share): one PC at a
 * time uses this phone's camera as a virtual camera. State 1 idle, 2 connecting, 3 active, 4
 * paused. Its handler (ServiceMessageHandler type 9) sends the protocol replies to the PC; the
 * virtual camera itself is driven through the DmsdpProxy handler (type 8).
 */
public final class CameraZenroTixManager {
    private static final String TAG = "CameraZenroTixManager";

    // UserActionNotify error for a request refused on the phone (switch off or user refusal).
    public static final int ERROR_REJECTED = 206;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile CameraZenroTixManager instance;

    public Context context;

    public ServiceMessageHandler handler;

    public HandlerThread handlerThread;

    public ZenroTixDispatcher dispatcher;

    public final PelneRexCallback dispatcherCallback = new PelneRexCallback(this);

    /**
     * A separate object from dispatcherCallback; startPelneRex gives it to the proxy as its state
     * listener.
     */
    public final PelneRexCallback dmsdpListener = new PelneRexCallback(this);

    public DmsdpProxy dmsdpProxy;

    public ProfileProxy profileProxy;

    public final ProfileListener profileListener = new ProfileListener(this);

    public GroupOfflineTask notificationHelper;

    public ScreenStatusMonitor screenStatusMonitor;

    public final ScreenCallback screenCallback = new ScreenCallback() {
        @Override
        public void onScreenOn() {
        }

        @Override
        public void onScreenOff() {
            Logger.logDebug(TAG, "onScreenOff, state " + cameraState);
        }

        @Override
        public void onUserPresent() {
        }
    };

    public FoldDisplayManager foldDisplayManager;

    public final DisplayModeListener displayModeListener = new DisplayModeListener(this);

    // Forwards the platform's fold display mode changes to the FoldDisplayManager listeners.
    public final HwFoldScreenManagerEx.FoldDisplayModeListener foldDisplayModeListener = mode -> {
        // Read once into a local, so a field cleared by another thread cannot turn null between
        // the check and the call.
        FoldDisplayManager manager = foldDisplayManager;
        if (manager != null) {
            manager.dispatchDisplayMode(mode);
        }
    };

    // The app life ends: a running session is closed first.
    public final AnalyticsManager.AppLifeListener analyticsCallback = () -> closeCamera(false);

    public final ThermalMonitor thermalMonitor = new ThermalMonitor();

    public int thermalLevel;

    // Physical connection type of the PC session (profile connect-type bit), used in reports.
    public int connectionType = 2;

    public final RequestIdGenerator requestIdGenerator = new RequestIdGenerator();

    public volatile CameraZenroTixActivity activity;

    /**
     * Volatile because it is read and written from the handler threads and the activity.
     */
    public volatile int cameraState = 1;

    // Per-session flags, cleared on each PC open request.
    public boolean cameraOpened;

    public boolean previewStarted;

    public boolean streamStarted;

    public boolean closeRequested;

    public boolean firstFrameSent;

    public boolean errorReported;

    public boolean userConfirmed;

    public boolean overheated;

    public boolean paramsConfigured;

    public int configType;

    public boolean startByLocal;

    public boolean stopByUser;

    public boolean stopByRemote;

    public boolean stopByTimeout;

    public boolean stopByError;

    public boolean pauseByUser;

    public String errorDetail = "";

    // Flags cleared by the service when it ends.
    public boolean isCameraOpened;

    public boolean isPreviewStarted;

    public boolean isConnecting;

    public boolean isConnected;

    public boolean isRemoteCameraReady;

    public boolean isSwitchingCamera;

    public boolean isFloatWindowShown;

    // The PC of the current session: node id (the send target), name and software id.
    public String peerNodeId = "";

    public String peerDeviceName = "";

    public String pcDeviceId = "";

    // The local sink id sent with every reply of this session.
    public String requestId = "";

    public Object remoteDevice;

    public CameraInfo cameraInfo = new CameraInfo();

    public static CameraZenroTixManager getInstance() {
        if (instance == null) {
            synchronized (CameraZenroTixManager.class) {
                if (instance == null) {
                    instance = new CameraZenroTixManager();
                }
            }
        }
        return instance;
    }

    public int getState() {
        return cameraState;
    }

    // Copies the proxy's camera info into the session.
    public static void updateCameraInfo(CameraZenroTixManager manager, CameraInfo info) {
        // Stores the caller's object itself; later changes to it show up in the session.
        manager.cameraInfo = info;
    }

    // Publishes the camera state to the device profile: 0 off, 2 connecting, 1 connected.
    public static void refreshState(CameraZenroTixManager manager) {
        ProfileProxy proxy = manager.profileProxy;
        if (proxy == null) {
            return;
        }
        int state = manager.cameraState;
        // Example: idle (1) publishes 0, connecting (2) publishes 2, and active (3) or paused (4)
        // publish 1.
        proxy.postStatusTask("status", state == 1 ? 0 : (state == 2 ? 2 : 1));
    }

    // A session left in connecting or in use without a live virtual-camera service is stale.
    public void checkCameraState() {
        // Only the state field is reset. Session flags and the published profile status are left
        // as they are.
        if (cameraState != 1 && (dmsdpProxy == null || dmsdpProxy.handlerThread == null
                || !dmsdpProxy.handlerThread.isAlive())) {
            Logger.logWarn(TAG, "checkCameraState: no camera service, reset state");
            cameraState = 1;
        }
    }

    /**
     * Clears stop reasons and the pause, overheat and config flags. cameraOpened and the stream
     * flags are cleared in releaseCamera.
     */
    public void resetState() {
        stopByUser = false;
        stopByRemote = false;
        stopByTimeout = false;
        stopByError = false;
        pauseByUser = false;
        overheated = false;
        paramsConfigured = false;
        errorDetail = "";
    }

    public void setFloatWindowStatus(boolean shown) {
        isFloatWindowShown = shown;
    }

    public void scheduleMessage(int what, long delayMillis) {
        if (handler == null) {
            Logger.logWarn(TAG, "scheduleMessage: handler is null");
            return;
        }
        // Removing first leaves only the new message of this what queued, so rescheduling restarts
        // the delay.
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    // Queues a UserActionNotify to the PC (handler message what): action 1 start, 2 pause, 3 stop
    // on the phone, 4 stop asked by the PC; result 1 success, 0 failure.
    public void notifyStateChange(int action, int what, int result, int errorCode) {
        if (handler == null) {
            Logger.logWarn(TAG, "notifyStateChange: handler is null");
            return;
        }
        // The action travels as the message obj, the result as arg1 and the error code as arg2.
        handler.sendMessage(handler.obtainMessage(what, result, errorCode, action));
    }

    // Records the user's decision on the privacy statement (scene 1 direct, 2 dialog). Scene 1 is
    // the PC's request: the PC is told whether the phone asks the user first (choice 1) or not.
    public void reportUserAction(Object extra, int scene, int choice, int errorCode) {
        Logger.logInfo(TAG, "reportUserAction: scene " + scene + ", choice " + choice + ", error " + errorCode
                + (extra == null ? "" : ", " + extra));
        // Only scene 1 sends message 1 to the PC; other scenes are only logged.
        if (scene == 1 && handler != null) {
            handler.sendMessage(handler.obtainMessage(1, choice, 0));
        }
    }

    public void sendStateBroadcast(String action) {
        if (context == null) {
            return;
        }
        BroadcastDispatcher.getInstance(context).sendBroadcast(new Intent(action));
    }

    // The user agreed (or never_tip is set): confirm to the PC and bring the virtual camera up.
    public void startPelneRex(boolean byLocal) {
        Logger.logInfo(TAG, "startPelneRex, byLocal: " + byLocal);
        // Valid only while connecting. A late confirmation after close, or one for an active
        // session, is ignored.
        if (cameraState != 2) {
            Logger.logWarn(TAG, "startPelneRex: not connecting, state " + cameraState);
            return;
        }
        startByLocal = byLocal;
        userConfirmed = true;
        // The thermal level is sampled once, at confirmation.
        thermalLevel = thermalMonitor.read(context);
        if (handler != null) {
            // Message 2 with arg1 1 confirms; notifyRejected sends the same message with arg1 0.
            handler.sendMessage(handler.obtainMessage(2, 1, 0));
        }
        if (dmsdpProxy != null) {
            // Hands the proxy this session's listener and service id, so its state reports reach
            // this manager.
            dmsdpProxy.stateListener = dmsdpListener;
            dmsdpProxy.cameraInfo.serviceId = cameraInfo.serviceId;
        }
    }

    // The user declined the privacy statement: the PC is told, the session ends, and camera
    // sharing is switched to switchOn (declining passes false: the switch goes off, in the
    // settings preference and in the profile, 2 on / 1 off).
    public void notifyRejected(boolean switchOn) {
        Logger.logInfo(TAG, "notifyRejected, switchOn: " + switchOn);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(2, 0, 0));
        }
        // Action 1 (start) failed with ERROR_REJECTED.
        notifyStateChange(1, 3, 0, ERROR_REJECTED);
        if (handler != null) {
            handler.sendEmptyMessage(6);
        }
        if (context != null) {
            // Mode 0 is private. The name is the default shared preferences file, and apply writes
            // it in the background.
            context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit()
                    .putBoolean("camera_share_switch", switchOn).apply();
        }
        if (profileProxy != null) {
            // Profile value 2 means on and 1 means off.
            profileProxy.postStatusTask("switch", switchOn ? 2 : 1);
        }
    }

    // The request cannot be served (switch off, or close for a camera not in use).
    public void onRequestRejected() {
        Logger.logInfo(TAG, "onRequestRejected");
        notifyStateChange(1, 3, 0, ERROR_REJECTED);
    }

    // Pause (state 3): the PC stops receiving frames.
    public void switchToRemote(boolean byUser) {
        // Pausing needs an active session and a live proxy handler. pauseByUser is set before the
        // pause message is queued.
        if (cameraState != 3 || dmsdpProxy == null || dmsdpProxy.handler == null) {
            Logger.logWarn(TAG, "switchToRemote: camera not active");
            return;
        }
        pauseByUser = byUser;
        dmsdpProxy.handler.sendEmptyMessage(2);
    }

    // Recover (state 4): frames flow to the PC again.
    public void switchToLocal(boolean byUser) {
        if (cameraState != 4 || dmsdpProxy == null || dmsdpProxy.handler == null) {
            Logger.logWarn(TAG, "switchToLocal: camera not paused");
            return;
        }
        // Recovery always clears pauseByUser, whoever asked for it.
        pauseByUser = false;
        dmsdpProxy.handler.sendEmptyMessage(1);
    }

    public void disconnect(boolean byUser) {
        closeCamera(byUser);
    }

    // Closes with the stop reason already recorded (e.g. by destroy).
    public void closeCamera() {
        closeCamera(stopByUser);
    }

    // Closes the virtual camera and tells the PC (action 3 when the phone ends it, 4 when the PC
    // asked); the handler then releases the session.
    public void closeCamera(boolean byUser) {
        Logger.logInfo(TAG, "closeCamera, byUser: " + byUser);
        // Idle means there is no session: nothing is closed and no reply is sent.
        if (cameraState == 1) {
            return;
        }
        stopByUser = byUser;
        // closeRequested is set when the PC asked to stop. It selects action 4 over 3 and marks
        // the stop as remote.
        stopByRemote = closeRequested;
        // Example: not by the user, not asked by the PC, and overheated gives an error stop; asked
        // by the PC is never an error.
        stopByError = !byUser && !closeRequested && (overheated || errorReported);
        // The channel is closed only if it was opened, but the PC is told of the stop either way.
        if (dmsdpProxy != null && cameraOpened) {
            dmsdpProxy.closeVirtualCameraChannel(cameraInfo.serviceId);
        }
        notifyStateChange(closeRequested ? 4 : 3, 3, 1, 0);
    }

    // Ends the session locally: idle state, notifications and the foreground service removed.
    public void releaseCamera() {
        Logger.logInfo(TAG, "releaseCamera");
        // The state is set to idle before refreshState, so the profile receives 0.
        cameraState = 1;
        cameraOpened = false;
        streamStarted = false;
        previewStarted = false;
        if (dmsdpProxy != null) {
            dmsdpProxy.cameraOpened = false;
            dmsdpProxy.cameraInfo.paramsSet = false;
        }
        if (handler != null) {
            // Drops pending messages 4 and 8, so they cannot act on the released session.
            handler.removeMessages(4);
            handler.removeMessages(8);
        }
        refreshState(this);
        // Only when a PC was recorded for this session.
        if (profileProxy != null && peerNodeId != null && !peerNodeId.isEmpty()) {
            // The PC leaves the camera share's connected devices (postDisconnectTask takes a
            // service id, not a udid).
            profileProxy.mainHandler.post(new app.profile.ConnectDeviceTask(profileProxy,
                    profileProxy.getUdidByNodeId(peerNodeId)));
        }
        sendStateBroadcast("com.hihonor.devicehardwareshare.action.disconnect_camera");
        if (context != null) {
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.crossdeviceserviceshare",
                    "com.hihonor.devicehardwareshare.service.CameraZenroTixService");
            intent.putExtra("cmd_key", 3);
            context.startService(intent);
        }
    }

    // The session's task was removed: close the camera and stop the camera service.
    public void destroy(boolean byUser) {
        Logger.logInfo(TAG, "destroy, byUser: " + byUser);
        // Recorded before message 5 is sent, so the later closeCamera() uses it as the stop
        // reason.
        stopByUser = byUser;
        if (handler != null) {
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Unique id of the local sink for one confirmation round.
     */
    public static final class RequestIdGenerator {
        public String generate() {
            // A new random id on every call, so ids are never reused between rounds.
            return UUID.randomUUID().toString();
        }
    }

    /**
     * Device thermal level: 0 none .. 4 critical (PowerManager thermal status, capped at 4).
     */
    public static final class ThermalMonitor {
        public volatile int level;

        public int read(Context context) {
            // getCurrentThermalStatus needs API 29. With an older platform or a null context, the
            // last level is returned, starting at 0.
            if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null) {
                    // Example: THERMAL_STATUS_SHUTDOWN (6) is stored as 4.
                    level = Math.min(4, powerManager.getCurrentThermalStatus());
                }
            }
            return level;
        }
    }
}
