/*
 * Hosts the camera-sharing session as an Android service and wires up its helpers. onCreate fills
 * the shared notification helper, initialises the profile proxy, and starts DmsdpProxy's handler
 * thread and DvKit connection. It then sets up CameraZenroTixManager: its handler thread,
 * analytics, a RouterChannel wrapped in a ModelChannel that feeds a ZenroTixDispatcher, and
 * listeners for DMSDP state, profiles, screen status and fold display mode. onStartCommand acts on
 * the "cmd_key" extra to stop the service, enter the foreground with a connecting notification, or
 * leave the foreground. onDestroy undoes the setup: it stops the proxy service, clears
 * notifications, quits both handler threads, resets the manager's flags, releases the virtual
 * device and disconnects DvKit.
 */
package com.hihonor.devicehardwareshare.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.devicehardwareshare.ui.CameraZenroTixActivity;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import common.types.Logger;

import app.stream.LogUtil;
import app.transfer.channel.MagicLinkChannelState;
import app.profile.ProfileProxy;
import app.sharehandler.ServiceMessageHandler;
import camera.proxy.DmsdpProxy;
import channel.ModelChannel;
import channel.RouterChannel;

import dvkit.DvConnection;
import dvkit.DvKit;
import dvkit.DvSession;
import dvkit.DvManager;

import app.pelnerex.CameraZenroTixManager;
import manager.DisplayModeListener;
import app.pelnerex.ZenroTixDispatcher;
import manager.ProfileListener;

import dmsdp.DmsdpLog;
import dmsdp.DmsdpClient;

import dvservice.DvCapability;

import camera.share.message.ShareMessageFactory;

import fold.FoldDisplayManager;

import app.zenrotix.GroupOfflineTask;

import lifecycle.AnalyticsManager;

import app.screen.ScreenStatusMonitor;

import version.VersionInfo;

public class CameraZenroTixService extends Service {
    private static final String TAG = "CameraZenroTixService";
    public CameraZenroTixManager cameraZenroTixManager;
    public Context context;
    public DmsdpProxy dmsdpProxy;
    /**
     * The GroupOfflineTask singleton, also handed to the manager in onCreate; onCreate sets its
     * context and notifier fields.
     */
    public GroupOfflineTask notificationHelper;

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind");
        return new Binder();
    }

    @Override // android.app.Service
    public final void onCreate() {
        Logger.info(TAG, "onCreate");
        this.context = getApplicationContext();
        GroupOfflineTask helper;
        // Lazily creates the shared GroupOfflineTask under its class lock so concurrent first
        // callers get one instance. The same block runs again below for the manager, which then
        // receives the same object.
        synchronized (GroupOfflineTask.class) {
            if (GroupOfflineTask.instance == null) {
                GroupOfflineTask.instance = new GroupOfflineTask(0);
            }
            helper = GroupOfflineTask.instance;
        }
        this.notificationHelper = helper;
        Context appContext = this.context;
        Logger.info("NotificationManager", "init");
        // With a null application context the helper keeps whatever context and notifier it
        // already had.
        if (appContext == null) {
            Logger.warn("NotificationManager", "context is null on init");
        } else {
            helper.context = appContext;
            // "notification" is the NotificationManager service name. Any other result leaves
            // notifier null, which both cancel paths below check before use.
            Object systemService = appContext.getSystemService("notification");
            if (systemService instanceof NotificationManager) {
                helper.notifier = (NotificationManager) systemService;
            } else {
                helper.notifier = null;
                Logger.warn("NotificationManager", "get notification Service failed");
            }
        }
        ProfileProxy.getInstance(this.context).init();
        DmsdpProxy proxy = DmsdpProxy.getInstance(this.context);
        this.dmsdpProxy = proxy;
        Logger.info("DMSDPProxy", "init");
        // The thread must be started before getLooper, because HandlerThread.getLooper returns
        // null for a thread that is not running.
        proxy.handlerThread = new HandlerThread("DMSDPProxyHandlerThread");
        proxy.handlerThread.start();
        proxy.handler = new ServiceMessageHandler(proxy, proxy.handlerThread.getLooper(), 8);
        int connectResult = DvKit.getInstance().connect(proxy.context, proxy.dvCallback);
        Logger.info("DMSDPProxy", "init connect result:" + connectResult);
        // A failed DvKit connect is only logged; the rest of onCreate still runs.
        if (connectResult != 0) {
            Logger.warn("DMSDPProxy", "connect failed");
        }
        CameraZenroTixManager shareManager = CameraZenroTixManager.getInstance();
        this.cameraZenroTixManager = shareManager;
        Context managerContext = this.context;
        Logger.info("CameraHardwareShareManager", "init");
        shareManager.context = managerContext;
        Logger.info("CameraHardwareShareManager", "initMsgHandler");
        // Uses the same pattern as the proxy: a dedicated, started thread whose looper drives the
        // manager's ServiceMessageHandler.
        shareManager.handlerThread = new HandlerThread("CameraHardwareThread");
        shareManager.handlerThread.start();
        shareManager.handler = new ServiceMessageHandler(shareManager, shareManager.handlerThread.getLooper(), 9);
        AnalyticsManager.getInstance().acquire("zenroTix");
        AnalyticsManager.getInstance().addListener(shareManager.analyticsCallback);
        MagicLinkChannelState linkState = new MagicLinkChannelState(shareManager.context);
        ShareMessageFactory currentRegistry = ShareMessageFactory.instance;
        ShareMessageFactory channelRegistry;
        synchronized (ShareMessageFactory.class) {
            if (ShareMessageFactory.instance == null) {
                ShareMessageFactory.instance = new ShareMessageFactory();
            }
            channelRegistry = ShareMessageFactory.instance;
        }
        // clone gives RouterChannel its own copy of LogUtil.PREFIX_TWO, so the shared static array
        // itself is not handed over.
        byte[] keyBytes = (byte[]) LogUtil.PREFIX_TWO.clone();
        // RouterChannel uses the MagicLinkChannelState built from the manager's context, and
        // ModelChannel sits on top of it with the ShareMessageFactory singleton.
        RouterChannel routerChannel = new RouterChannel(keyBytes, linkState);
        ModelChannel modelChannel = new ModelChannel(routerChannel, channelRegistry);
        // The dispatcher has to exist before it is registered with the model channel, which
        // delivers messages to it.
        shareManager.dispatcher = new ZenroTixDispatcher(modelChannel, shareManager.dispatcherCallback);
        modelChannel.setListener(shareManager.dispatcher);
        shareManager.dmsdpProxy = DmsdpProxy.getInstance(shareManager.context);
        shareManager.dmsdpProxy.stateListener = shareManager.dmsdpListener;
        ProfileProxy profileProxy = ProfileProxy.getInstance(shareManager.context);
        shareManager.profileProxy = profileProxy;
        ProfileListener profileListener = shareManager.profileListener;
        // A null listener is skipped; the add happens under the ProfileProxy class lock.
        if (profileListener != null) {
            synchronized (ProfileProxy.class) {
                profileProxy.listeners.add(profileListener);
            }
        }
        GroupOfflineTask managerHelper;
        synchronized (GroupOfflineTask.class) {
            if (GroupOfflineTask.instance == null) {
                GroupOfflineTask.instance = new GroupOfflineTask(0);
            }
            managerHelper = GroupOfflineTask.instance;
        }
        shareManager.notificationHelper = managerHelper;
        shareManager.screenStatusMonitor = ScreenStatusMonitor.getInstance();
        shareManager.screenStatusMonitor.registerListener(shareManager.context, shareManager.screenCallback);
        Context foldContext = shareManager.context;
        FoldDisplayManager foldDisplayManager;
        // FoldDisplayManager is created once, lazily, with the manager's context, and later calls
        // reuse that instance.
        synchronized (FoldDisplayManager.class) {
            if (FoldDisplayManager.instance == null) {
                synchronized (ScreenStatusMonitor.class) {
                    if (FoldDisplayManager.instance == null) {
                        FoldDisplayManager.instance = new FoldDisplayManager(foldContext);
                    }
                }
            }
            foldDisplayManager = FoldDisplayManager.instance;
        }
        shareManager.foldDisplayManager = foldDisplayManager;
        DisplayModeListener displayModeListener = shareManager.displayModeListener;
        if (displayModeListener != null) {
            foldDisplayManager.listeners.add(displayModeListener);
        }
        // The platform fold-mode listener is registered only on foldable devices, matching the
        // isFoldable check in onDestroy.
        if (HwFoldScreenManagerEx.isFoldable()) {
            HwFoldScreenManagerEx.registerFoldDisplayMode(shareManager.foldDisplayModeListener);
        }
        // super.onCreate runs only after all the setup above.
        super.onCreate();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand");
        // Every path returns 2 (START_NOT_STICKY), so the system does not recreate the service
        // with a null intent after killing it.
        if (intent == null) {
            Logger.warn(TAG, "onStartCommand, intent is null");
            return 2;
        }
        // A missing or unknown "cmd_key" (default 0) falls through every branch and only returns.
        // Value 1 stops the service, 2 enters the foreground, and 3 leaves the foreground and
        // cancels the helper's notifications.
        int cmdKey = intent.getIntExtra("cmd_key", 0);
        if (cmdKey != 1) {
            if (cmdKey != 2) {
                if (cmdKey == 3) {
                    Logger.info(TAG, "onStartCommand, stop foreground");
                    // stopForeground(true) removes the foreground notification; cancelAll then
                    // clears the rest posted through the helper's NotificationManager.
                    stopForeground(true);
                    GroupOfflineTask helper = this.notificationHelper;
                    Logger.info("NotificationManager", "cancelAllNotification");
                    NotificationManager notificationManager = (NotificationManager) helper.notifier;
                    if (notificationManager != null) {
                        notificationManager.cancelAll();
                    } else {
                        Logger.warn("NotificationManager", "mNotificationManager is null");
                    }
                }
            } else {
                Logger.info(TAG, "onStartCommand, start foreground");
                GroupOfflineTask helper = this.notificationHelper;
                Logger.info("NotificationManager", "getConnectingNotification");
                // Builds the connecting notification from the context stored in the helper during
                // onCreate and posts it with id 10001 and the special-use foreground type.
                Notification.Builder builder = helper.createNotificationBuilder(2, "hardware_share_connecting",
                        ((Context) helper.context).getString(R.string.notification_start));
                builder.setContentTitle(((Context) helper.context).getString(R.string.text_connecting));
                startForeground(10001, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            }
        } else {
            stopSelf();
        }
        return 2;
    }

    @Override // android.app.Service
    public final void onDestroy() {
        Logger.info(TAG, "onDestroy");
        // Stops DeviceZenroTixProxyService, the service that starts this one when bound with its
        // action.
        stopService(new Intent(this.context, DeviceZenroTixProxyService.class));
        stopForeground(true);
        GroupOfflineTask helper = this.notificationHelper;
        Logger.info("NotificationManager", "cancelAllNotification");
        NotificationManager notificationManager = (NotificationManager) helper.notifier;
        if (notificationManager != null) {
            notificationManager.cancelAll();
        } else {
            Logger.warn("NotificationManager", "mNotificationManager is null");
        }
        CameraZenroTixManager shareManager = this.cameraZenroTixManager;
        if (shareManager != null) {
            Logger.info("CameraHardwareShareManager", "deInit");
            HandlerThread managerThread = shareManager.handlerThread;
            // quitSafely lets messages already due be handled before the thread ends; the check
            // skips a thread that never started or has already ended.
            if (managerThread != null && managerThread.isAlive()) {
                shareManager.handlerThread.quitSafely();
            }
            // Clears the manager's camera, preview, connection, remote-readiness, switching and
            // float-window flags.
            shareManager.isCameraOpened = false;
            shareManager.isPreviewStarted = false;
            shareManager.isConnecting = false;
            shareManager.isConnected = false;
            shareManager.isRemoteCameraReady = false;
            shareManager.isSwitchingCamera = false;
            shareManager.isFloatWindowShown = false;
            // The dispatcher's transport is the ModelChannel from onCreate; its underlying channel
            // is told to deInit with it.
            ModelChannel modelChannel = shareManager.dispatcher.transport;
            if (modelChannel != null) {
                modelChannel.channel.deInit(modelChannel);
            }
            // The screen and fold listeners are removed the same way they were added in onCreate,
            // and the platform fold listener is again guarded by isFoldable.
            shareManager.screenStatusMonitor.unregister(shareManager.context, shareManager.screenCallback);
            FoldDisplayManager foldDisplayManager = shareManager.foldDisplayManager;
            DisplayModeListener displayModeListener = shareManager.displayModeListener;
            if (displayModeListener != null) {
                foldDisplayManager.listeners.remove(displayModeListener);
            }
            if (HwFoldScreenManagerEx.isFoldable()) {
                HwFoldScreenManagerEx.unregisterFoldDisplayMode(shareManager.foldDisplayModeListener);
            }
        }
        DmsdpProxy proxy = this.dmsdpProxy;
        if (proxy != null) {
            Logger.info("DMSDPProxy", "deInit");
            HandlerThread proxyThread = proxy.handlerThread;
            if (proxyThread != null && proxyThread.isAlive()) {
                proxy.handlerThread.quitSafely();
            }
            DvManager virtualCamera = proxy.dvManager;
            if (virtualCamera != null) {
                EnumSet<DvCapability> deviceTypes = EnumSet.of(DvCapability.VIRTUALDEVICE);
                int logLevel = DmsdpLog.level;
                DmsdpClient serviceBinder = virtualCamera.client;
                releaseDevice: {
                    if (serviceBinder != null) {
                        DmsdpLog.info("DMSDPServiceJar", "getAPKVersion start");
                        String apkVersion;
                        try {
                            if (false) {
                                throw (RemoteException) null;
                            }
                            serviceBinder.getService();
                            apkVersion = VersionInfo.getApkVersion();
                        } catch (RemoteException e) {
                            DmsdpLog.error("DMSDPServiceJar", "getAPKVersion error");
                            apkVersion = null;
                        }
                        DmsdpLog.info("DMSDPVersionNegotiation", "SDKVersion 11.1.0.673 APKVersion " + apkVersion);
                        DmsdpLog.info("DMSDPVersionNegotiation", "supportVersion 8.0.0.006 serviceVersion " + apkVersion);
                        // 1 when the service APK version is at least the supported version, part by part
                        int versionMatched;
                        versionCheck: {
                            if (apkVersion != null && !apkVersion.equals("")) {
                                String[] supportedParts = "8.0.0.006".split("\\.");
                                String[] serviceParts = apkVersion.split("\\.");
                                int index = 0;
                                while (true) {
                                    if (index < supportedParts.length) {
                                        int supportedPart;
                                        int servicePart;
                                        try {
                                            // A service version with fewer parts counts as
                                            // invalid, as an unparsable part does.
                                            if (Integer.parseInt(supportedParts[index]) > Integer.parseInt(serviceParts[index])) {
                                                break;
                                            }
                                            supportedPart = Integer.parseInt(supportedParts[index]);
                                            servicePart = Integer.parseInt(serviceParts[index]);
                                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                            DmsdpLog.error("DMSDPVersionNegotiation", "key is invalid");
                                            break;
                                        }
                                        if (supportedPart >= servicePart) {
                                            index++;
                                            continue;
                                        }
                                    }
                                    versionMatched = 1;
                                    break versionCheck;
                                }
                            }
                            versionMatched = 0;
                        }
                        // A failed comparison, or a version read that gave null or an empty
                        // string, ends the release early and leaves the state callback in place.
                        if (versionMatched == 0) {
                            DmsdpLog.error("d", "apk not match sdk");
                            break releaseDevice;
                        }
                    }
                    System.currentTimeMillis();
                    SystemClock.elapsedRealtime();
                    if (deviceTypes != null && deviceTypes.contains(DvCapability.VIRTUALDEVICE)) {
                        virtualCamera.stateCallback = null;
                    } else {
                        DmsdpLog.error("d", "parameter is invalid");
                    }
                }
                proxy.dvManager = null;
            }
            // The virtual camera manager is cleared under the shared proxy lock, which its readers
            // hold too.
            synchronized (DmsdpProxy.ins_Lock) {
                proxy.virtualCameraManager = null;
            }
            if (proxy.stateListener != null) {
                proxy.stateListener = null;
            }
            // Disconnects DvKit by hand: it drops the context and callback, disconnects every
            // stored connection before clearing the map, and releases and nulls the session if
            // there is one.
            DvKit dvKitManager = DvKit.getInstance();
            DmsdpLog.info("DvKit", "disConnect");
            dvKitManager.context = null;
            dvKitManager.connectCallback = null;
            Map connections = (Map) dvKitManager.connections;
            for (Map.Entry entry : (Set<Map.Entry>) connections.entrySet()) {
                ((DvConnection) entry.getValue()).disconnect();
            }
            connections.clear();
            if (dvKitManager.session != null) {
                DvSession.release();
                int currentLogLevel = DmsdpLog.level;
                dvKitManager.session = null;
            }
            // Marks the proxy as not connected and the camera as not opened, and sets state to 1.
            proxy.dvConnected = false;
            proxy.cameraOpened = false;
            proxy.state = 1;
        }
        super.onDestroy();
    }

    @Override // android.app.Service
    public final void onTaskRemoved(Intent rootIntent) {
        Logger.info(TAG, "onTaskRemoved");
        // Only removal of the CameraZenroTixActivity task, or an intent without a component,
        // goes on to tear down the session.
        if (rootIntent != null && rootIntent.getComponent() != null && !CameraZenroTixActivity.class.getName().equals(rootIntent.getComponent().getClassName())) {
            Logger.info(TAG, "current activity is not CameraZenroTixActivity");
            return;
        }
        // With no manager or no activity the method only logs and returns, without calling
        // super.onTaskRemoved.
        CameraZenroTixManager cameraZenroTixManager = this.cameraZenroTixManager;
        if (cameraZenroTixManager != null && cameraZenroTixManager.activity != null) {
            // The session is destroyed only when the manager's state is not 1, debug logging is
            // off and the activity is finishing. super.onTaskRemoved runs either way in this
            // branch.
            if (cameraZenroTixManager.getState() != 1 && !Logger.isDebugEnabled && this.cameraZenroTixManager.activity.isFinishing()) {
                Logger.info(TAG, "destroy by user or system in backstage");
                this.cameraZenroTixManager.destroy(true);
            }
            super.onTaskRemoved(rootIntent);
            return;
        }
        Logger.warn(TAG, "mCameraZenroTixManager or mCameraZenroTixManager.getActivity is null, return");
    }

    @Override // android.app.Service
    public final boolean onUnbind(Intent intent) {
        Logger.info(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
