/*
 * Coordinates cross-device service sharing through one process-wide instance. init wires a
 * media-mounted receiver, a "serviceShare" hold on AnalyticsManager, a data channel, a byte
 * channel that encodes ShareMessage objects, a session receiver, device profiles, app-switch,
 * screen and fold listeners, and a drag container overlay. An incoming ServiceShareRequest passes
 * capability, type, page-support, occupancy and foreground checks before a taskId is set and the
 * service is launched directly or through a fold-screen notice. A rejected request is answered
 * with a StartServiceResult carrying an error code. The send helpers build protocol messages and
 * pass them to sendBytesData, and processSendFailed retries a failed send once before reporting
 * it.
 */
package datatrans;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.AppNotifierFilter;
import com.hihonor.android.app.HiTrace;
import com.hihonor.android.app.HiTraceId;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import channel.ModelChannel;
import channel.RouterChannel;
import dragdrop.ContainerListener;
import dragdrop.ContainerManager;
import dragdrop.ControlCenterManager;
import capsule.DynamicCapsuleManager;
import message.ShareMessage;
import filetrans.tasks.FileTransTaskManager;
import filetrans.tasks.SendTaskInfo;
import common.types.Logger;
import app.sharehandler.ClickHandler;
import app.sharehandler.EventReceiver;
import app.sharehandler.ServiceMessageHandler;
import ixrilix.protocol.CancelServiceNotify;
import ixrilix.protocol.DynamicCapsuleNotify;
import ixrilix.protocol.FileSendFailedNotify;
import ixrilix.protocol.FileSendNotify;
import ixrilix.protocol.MessageFactory;
import ixrilix.protocol.ServiceQueryRequest;
import ixrilix.protocol.ServiceQueryResponse;
import ixrilix.protocol.ServiceShareRequest;
import ixrilix.protocol.ServiceShareResult;
import ixrilix.protocol.StartServiceResult;
import devices.DeviceProfileManager;
import devices.OnlineDevice;
import devices.OnlineDeviceManager;
import devices.ProfileRunnable;
import app.animation.BaseAnimatableValue;
import app.valvono.FlipNoticeCallback;
import app.valvono.FlipNoticeManager;
import proxy.ProxySession;
import config.ServiceConfig;
import flip.notice.FlipNoticeService;
import flip.notice.FlipNoticeServiceProxy;
import app.privacy.ServiceShareReceiver;
import app.stream.LogUtil;
import lifecycle.AnalyticsManager;
import magiclink.service.FileSendTask;
import magiclink.service.MagicLinkServiceManager;
import magiclink.service.NameHolder;
import connect.ConnectParams;
import magiclink.service.SessionProxy;
import dfx.reporter.DfxReporter;
import dfx.reporter.UeReporter;
import app.screen.ScreenStatusMonitor;
import dfx.entry.DfxDynamicConnFailed;
import dfx.entry.DfxSendCmdFailed;
import dfx.entry.DfxSendFileFailed;
import report.entry.RecCancelServiceReqEntry;
import report.entry.RecServiceShareReqEntry;
import app.lifecycle.SessionImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared sink-side coordinator for service share and file transfer. Most state is plain public
 * fields. Only the two status counters, the focus package and the listener set use concurrent
 * types, because the handler thread, worker threads started here and callers all touch them.
 */
public final class DataTransManager {
    public static final String CROSS_DEVICE_SERVICE_SHARE_PKG_NAME = "com.hihonor.crossdeviceserviceshare";
    /**
     * Created lazily by getInstance. It is volatile so that a thread reading it outside the lock
     * sees a fully built object.
     */
    public static volatile DataTransManager instance;
    /**
     * Created once in initDataTransChannel and null until then. Its config is handed to file-send
     * tasks and used to find sessions in closePreBuildFileSession.
     */
    public DataChannelState dataTransChannel;
    /**
     * Callback given to the DataChannelState constructor when the data channel is built.
     */
    public final ServiceShareReceiver dataTransCallback = new ServiceShareReceiver(1, this);
    /**
     * Encodes ShareMessage objects and routes them over dataTransChannel. While it is null,
     * sendBytesData logs an error and drops every message.
     */
    public ModelChannel bytesTransChannel;
    /**
     * Receivers of cancel notifications. A copy-on-write set lets onRecCancelServiceNotify iterate
     * while other threads register or unregister. Adding the same listener twice keeps one entry.
     */
    public final CopyOnWriteArraySet<ContainerListener> listeners = new CopyOnWriteArraySet<>();
    public Context context;
    public final ClickListener lifeListener = new ClickListener(this);
    public final TouchListener screenListener = new TouchListener(this);
    public final PostRunnable flipStateListener = new PostRunnable(this);
    public final CapsuleListener appSwitchListener = new CapsuleListener(this);
    public final DataTransHolder sessionStateListener = new DataTransHolder(this);
    /**
     * Registered once for MEDIA_MOUNTED broadcasts with a file data scheme. receiverRegistered
     * guards it.
     */
    public final EventReceiver mediaMountedReceiver = new EventReceiver(6, this);
    /**
     * Set as the listener of bytesTransChannel in initSessionManager. It is still created when
     * that channel is null.
     */
    public ServiceShareReceiver sessionManager;
    /**
     * Runs on handlerThread. Each "what" code is kept to at most one pending copy by the
     * remove-then-send pattern used throughout this class.
     */
    public ServiceMessageHandler handler;
    public HandlerThread handlerThread;
    /**
     * An empty string means no service task is running. onRecServiceShareRequest sets it to the
     * current time in milliseconds as a string, rejects new requests with 2204 while it is set,
     * and compares it against incoming cancel notices. resetTaskId clears it.
     */
    public String taskId = "";
    /**
     * Package last recorded as focused. isSysServiceInForeground seeds it from the foreground
     * package the first time it is empty.
     */
    public final AtomicReference<String> focusPkgName = new AtomicReference<>();
    /**
     * A value of 1 keeps the periodic business check and the analytics hold alive. Any other value
     * lets them lapse once fileTransStatus and the capsule allow it.
     */
    public final AtomicInteger serviceStatus = new AtomicInteger();
    /**
     * Same role as serviceStatus, for file transfer. setServiceStatus also reads it to keep the
     * connect state while a file is sending.
     */
    public final AtomicInteger fileTransStatus = new AtomicInteger();
    /**
     * Set only at the end of a successful init, so a second init call returns early. If init
     * throws midway, the flag stays false.
     */
    public boolean initialized = false;
    public DeviceProfileManager profileManager;
    public String peerNodeId;
    /**
     * Operation type of the last accepted request, and -1 before any request is accepted. It is
     * used as the occupied type in a 2204 reply and fills in unknown types on cancel notices.
     */
    public int operationType = -1;
    public int retryCount = 0;
    public boolean pendingFlag = false;
    public String pendingNodeId;
    /**
     * True only when a fold listener was registered. That requires a vertical inward-fold device
     * and no RuntimeException during registration.
     */
    public boolean isFlipFolded = false;
    public boolean flipNoticeShown = false;
    /**
     * Request held while the fold-screen notice is shown instead of launching the service at once.
     */
    public ServiceShareRequest pendingRequest;
    public String lastNodeId;
    public int lastErrorCode;
    public String lastTaskInfo;
    /**
     * Start time in milliseconds. removeTransTaskAfterDynamicConn subtracts it from the current
     * time to report the connect cost.
     */
    public long transStartTime;
    public long startTime;
    /**
     * Set only after registerReceiver succeeds. After a SecurityException it stays false, so a
     * later call would try to register again.
     */
    public boolean receiverRegistered = false;
    public int unusedCounter = 0;

    public DataTransManager() {
        // The thread must be started before getLooper is called, because HandlerThread returns no
        // looper for a thread that has not started. Every delayed check and toast posted by this
        // class then runs on this one thread in order.
        HandlerThread handlerThread2 = new HandlerThread("DataTransManagerHandlerThread");
        this.handlerThread = handlerThread2;
        handlerThread2.start();
        this.handler = new ServiceMessageHandler(this, this.handlerThread.getLooper(), 10);
    }

    /**
     * The static synchronized method and the inner block both lock DataTransManager.class, so only
     * one instance is built. Building it also starts the handler thread.
     */
    public static synchronized DataTransManager getInstance() {
        DataTransManager dataTransManager;
        synchronized (DataTransManager.class) {
            if (instance == null) {
                instance = new DataTransManager();
            }
            dataTransManager = instance;
        }
        return dataTransManager;
    }

    /**
     * Order matters here. The context must be stored first. The byte channel wraps the data
     * channel, and the session manager listens on the byte channel, so those three inits must run
     * in that order. A null context or a repeat call changes nothing.
     */
    public final void init(Context context2) {
        if (context2 == null) {
            Logger.error("DataTransManager", "init: context is null.");
        } else if (this.initialized) {
            Logger.warn("DataTransManager", "init: has init.");
        } else {
            Logger.info("DataTransManager", "init.");
            this.context = context2;
            // The hold taken next is released only by handCheckBusinessStatusEvent when no
            // service, transfer or capsule is active.
            registerMediaMountedReceiver(context2);
            AnalyticsManager.getInstance().acquire("serviceShare");
            AnalyticsManager.getInstance().addListener(this.lifeListener);
            initDataTransChannel(this.context);
            initBytesTransChannel();
            initSessionManager();
            this.profileManager = DeviceProfileManager.getInstance();
            // The profile manager is a shared singleton that another caller may already have
            // initialised, so it is only initialised here when its own flag is false.
            if (!this.profileManager.initialized) {
                this.profileManager.init(this.context);
            }
            registerAppSwitchListener();
            ScreenStatusMonitor.getInstance().registerListener(this.context, this.screenListener);
            // The fold notice manager is prepared only when registration succeeded. The two calls
            // depend on each other through this flag.
            this.isFlipFolded = registerFlipStateListener(this.flipStateListener);
            if (this.isFlipFolded) {
                initFlipNoticeManager();
            }
            // Schedules the first business check 30 s after init, so the analytics hold taken
            // above is re-evaluated even if no service ever starts.
            checkBusinessStatusLater();
            initContainerManager();
            DynamicCapsuleManager.getInstance().init(this.context);
            // Set last so that init counts as done only after every step above has returned.
            this.initialized = true;
        }
    }

    private void registerMediaMountedReceiver(Context context2) {
        if (this.receiverRegistered) {
            Logger.info("DataTransManager", "registerMediaMountedReceiver: has register.");
            return;
        }
        // Only MEDIA_MOUNTED intents whose data uses the file scheme match this filter.
        IntentFilter mediaMountedFilter = new IntentFilter();
        mediaMountedFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        mediaMountedFilter.addDataScheme("file");
        try {
            // On SecurityException the flag below is never set and init goes on without the
            // receiver.
            context2.registerReceiver(this.mediaMountedReceiver, mediaMountedFilter, 2);
            Logger.info("DataTransManager", "registerMediaMountedReceiver: register Broadcast.");
            this.receiverRegistered = true;
        } catch (SecurityException e) {
            Logger.error("DataTransManager", "registerMediaMountedReceiver: catch SecurityException.");
        }
    }

    private void initDataTransChannel(Context context2) {
        // The channel and its session-state listener are built only on the first call. Later calls
        // skip to the readiness check.
        if (this.dataTransChannel == null) {
            DataChannelState channel = new DataChannelState(context2, this.dataTransCallback);
            this.dataTransChannel = channel;
            DataTransHolder listener = this.sessionStateListener;
            if (listener == null) {
                Logger.warn("DataTransChannel", "registerSessionStateLister: listener is null.");
            } else {
                // The listener is added straight into the channel's listener collection rather
                // than through a registration method.
                channel.listeners.add(listener);
            }
        }
        // If the channel's own init has not completed, message 13 is queued 10,000 ms later. Any
        // pending copy is removed first, so repeated calls leave one retry queued.
        if (!this.dataTransChannel.initialized) {
            Logger.warn("DataTransManager", "init: initSessionServer delay.");
            if (this.handler.hasMessages(13)) {
                this.handler.removeMessages(13);
            }
            this.handler.sendEmptyMessageDelayed(13, 10000);
        }
    }

    private void initBytesTransChannel() {
        if (this.bytesTransChannel == null) {
            DataChannelState channel = this.dataTransChannel;
            MessageFactory factory;
            // Lazily creates the shared MessageFactory under its class lock, so concurrent first
            // callers get the same parser.
            synchronized (MessageFactory.class) {
                if (MessageFactory.instance == null) {
                    MessageFactory.instance = new MessageFactory();
                }
                factory = MessageFactory.instance;
            }
            // The shared key array is cloned, so RouterChannel holds its own copy and changes to
            // it cannot reach the constant.
            byte[] key = (byte[]) LogUtil.PREFIX_ONE.clone();
            // The RouterChannel wraps dataTransChannel. If the data channel is still null here,
            // the router receives null.
            this.bytesTransChannel = new ModelChannel(new RouterChannel(key, channel), factory);
        }
    }

    private void initSessionManager() {
        if (this.sessionManager == null) {
            ModelChannel modelChannel = this.bytesTransChannel;
            // sessionManager becomes the listener on the byte channel, which is how decoded
            // incoming messages reach it.
            this.sessionManager = new ServiceShareReceiver(2, modelChannel);
            if (modelChannel != null) {
                modelChannel.setListener(this.sessionManager);
            }
        }
    }

    private void registerAppSwitchListener() {
        // App-switch callbacks are limited to the camera and lens packages. These are the two
        // packages isSysServiceInForeground compares against.
        AppNotifierFilter filter = new AppNotifierFilter();
        ArraySet<String> filterSet = new ArraySet<>();
        filterSet.add("com.hihonor.camera");
        filterSet.add("com.hihonor.lens");
        filter.addPackages(filterSet);
        ActivityManagerEx.registerAppSwitchNotifier(this.appSwitchListener, filter);
    }

    /**
     * Returns true only when the device is a vertical inward-fold device and registration did not
     * throw. Every other path returns false, including a null listener.
     */
    private static boolean registerFlipStateListener(PostRunnable listener) {
        if (listener == null) {
            Logger.warn("CommonUtils", "[FlipTag] registerFlipStateListener: param is null.");
            return false;
        }
        try {
            if (HwFoldScreenManagerEx.isVerticalInwardFoldDevice()) {
                Logger.info("CommonUtils", "[FlipTag] registerFlipStateListener.");
                // The second argument is passed through to registerFoldableState unchanged.
                HwFoldScreenManagerEx.registerFoldableState(listener, 1);
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            Logger.error("CommonUtils", "[FlipTag] registerFlipStateListener: catch RuntimeException.");
            return false;
        }
    }

    private void initFlipNoticeManager() {
        FlipNoticeManager flipNoticeManager = FlipNoticeManager.getInstance();
        Context context2 = this.context;
        if (context2 != null) {
            flipNoticeManager.context = context2;
            // The wake lock is created only once. A later call keeps the existing lock and
            // replaces only the context.
            if (flipNoticeManager.wakeLock == null) {
                flipNoticeManager.wakeLock = ((PowerManager) context2.getSystemService("power"))
                        .newWakeLock(268435466, "serviceShare");
            }
            // getInstance() returns the shared instance, which is this object when init runs on
            // it. The notice manager's handler therefore joins the listeners that receive cancel
            // notices.
            getInstance().registerListener(flipNoticeManager.notSupportService_handler);
        }
    }

    private void initContainerManager() {
        ContainerManager containerManager = ContainerManager.getInstance();
        Context context2 = this.context;
        // Each ContainerManager field below is set only when both system services are available.
        // Otherwise initialized stays false and a later call may try again.
        if (context2 == null) {
            Logger.error("ContainerManager", "init: context is null.");
        } else if (containerManager.initialized) {
            Logger.info("ContainerManager", "init: has init.");
        } else {
            WindowManager windowManager = (WindowManager) context2.getSystemService("window");
            LayoutInflater inflater = context2.getSystemService(LayoutInflater.class);
            if (windowManager != null && inflater != null) {
                Logger.info("ContainerManager", "init.");
                containerManager.context = context2;
                containerManager.windowManager = windowManager;
                // The inflated container is shown, but each of its three content views starts
                // GONE, so nothing appears until content is set.
                containerManager.containerLayout = (FrameLayout) inflater.inflate(R.layout.file_container_layout, null);
                containerManager.containerLayout.setVisibility(View.VISIBLE);
                containerManager.containerLayout.setOnDragListener(containerManager.dragListener);
                containerManager.containerView = containerManager.containerLayout.findViewById(R.id.content_frameLayout);
                // Converts 6 dp to pixels for the current display density before it is applied as
                // padding on all sides.
                int padding = Logger.dipToPx(containerManager.context, 6.0F);
                containerManager.containerView.setPadding(padding, padding, padding, padding);
                containerManager.imageView = (HwImageView) containerManager.containerView.findViewById(R.id.img_show_view);
                containerManager.imageView.setOnLongClickListener(containerManager.imageLongClickListener);
                containerManager.imageView.setVisibility(View.GONE);
                View imageView = containerManager.imageView;
                // One click handler is shared by the image, text and file views, so it must tell
                // them apart by the view it receives.
                ClickHandler clickListener = containerManager.clickListener;
                imageView.setOnClickListener(clickListener);
                containerManager.txtView = (HwTextView) containerManager.containerView.findViewById(R.id.txt_show_view);
                containerManager.txtView.setOnLongClickListener(containerManager.txtLongClickListener);
                containerManager.txtView.setVisibility(View.GONE);
                containerManager.txtView.setOnClickListener(clickListener);
                containerManager.fileLayout = (LinearLayout) containerManager.containerView.findViewById(R.id.file_show_layout);
                containerManager.fileIconView = (HwImageView) containerManager.containerView.findViewById(R.id.file_icon_view);
                containerManager.fileLayout.setOnLongClickListener(containerManager.fileLongClickListener);
                containerManager.fileNameView = (HwTextView) containerManager.containerView.findViewById(R.id.file_name_view);
                containerManager.fileLayout.setVisibility(View.GONE);
                containerManager.fileLayout.setOnClickListener(clickListener);
                containerManager.initialized = true;
            } else {
                Logger.error("ContainerManager", "init: getSystemService failed.");
            }
        }
    }

    public final void checkBusinessStatusLater() {
        if (this.handler.hasMessages(1)) {
            this.handler.removeMessages(1);
        }
        // Removing the pending message before sending a new one debounces the check. However many
        // calls arrive, one check fires 30,000 ms after the latest call.
        this.handler.sendEmptyMessageDelayed(1, 30000);
        Logger.info("DataTransManager", "[LifeTag] checkBusinessStatusLater.");
    }

    public final void handCheckBusinessStatusEvent() {
        // The outcome depends on three inputs. If either status is 1, the hold is re-acquired and
        // the check rescheduled. If only the capsule is showing, the check is rescheduled without
        // re-acquiring. Otherwise the pending check is cancelled and the hold released. For
        // example, serviceStatus 0 and fileTransStatus 1 lead to a re-acquire and another check in
        // 30 s.
        boolean isCapsuleShowing = DynamicCapsuleManager.getInstance().capsuleShowing;
        Logger.info("DataTransManager", "[LifeTag] handCheckBusinessStatusEvent: ServiceStatus: " + this.serviceStatus.get() + ", FileTransStatus: " + this.fileTransStatus.get() + ", isCapsuleShowing: " + isCapsuleShowing);
        if (this.serviceStatus.get() == 1 || this.fileTransStatus.get() == 1) {
            AnalyticsManager.getInstance().acquire("serviceShare");
            checkBusinessStatusLater();
        } else if (isCapsuleShowing) {
            checkBusinessStatusLater();
        } else {
            // The pending check is cancelled before the release, so no later check runs until
            // checkBusinessStatusLater is called again.
            if (this.handler.hasMessages(1)) {
                this.handler.removeMessages(1);
            }
            AnalyticsManager.getInstance().release("serviceShare");
        }
    }

    public final void setServiceStatus(String nodeId, int status, int operationType2, String role) {
        // The status is stored before the business check so that the check sees the new value.
        this.serviceStatus.set(status);
        Logger.info("DataTransManager", "[LifeTag] setServiceStatus: " + status + ", peerRole: " + role + ", peerNodeId: " + Logger.maskNodeId(nodeId) + ", operationType: " + operationType2);
        handCheckBusinessStatusEvent();
        DeviceProfileManager profileManager2 = this.profileManager;
        // The profile update runs on a new thread with code 1. An empty nodeId skips it but still
        // lets the connect-state update below run.
        if (TextUtils.isEmpty(nodeId)) {
            Logger.error("ProfileManager", "removeConnectingStatusTimeoutInfo: param is null.");
        } else {
            new Thread(new ProfileRunnable(profileManager2, nodeId, 1)).start();
        }
        // Status 1 means the service is running, and the connect state is left alone.
        if (status == 1) {
            return;
        }
        // Even when the service has stopped, the device stays connected while a file transfer is
        // active. For example, status 0 with fileTransStatus 1 only logs.
        if (1 != this.fileTransStatus.get()) {
            Logger.info("DataTransManager", "setServiceStatus: service exit, update connect state.");
            this.profileManager.removeConnectDevice(role, 8, operationType2, nodeId);
        } else {
            Logger.info("DataTransManager", "setServiceStatus: sending file, not need update connect state.");
        }
    }

    public final void setFileTransStatus(int status) {
        this.fileTransStatus.set(status);
        Logger.info("DataTransManager", "[LifeTag] setFileTransStatus: " + status);
        handCheckBusinessStatusEvent();
    }

    /**
     * Handles a peer asking this device to start a service. Each rejection returns after replying
     * with a code: 2201 if the device lacks the capability, 2203 for an unknown type, 2207 for an
     * unsupported OCR page, 2204 while a task is running, and 2205 when the matching system app is
     * in front. Only a request that passes every check claims taskId and starts the service.
     */
    public final void onRecServiceShareRequest(ServiceShareRequest msg) {
        HiTraceId preTraceId = HiTrace.getId();
        DfxReporter.getInstance();
        // The current trace id becomes the id for later reports. A null id leaves the previous one
        // in place.
        if (preTraceId == null) {
            Logger.warn("DfxReporter", "setTraceId: traceId is null.");
        } else {
            DfxReporter.traceId = preTraceId;
        }
        HiTrace.setId(preTraceId);
        String str = "DataTransManager";
        int operationType2 = msg.operationType;
        Logger.info(str, "onRecServiceShareRequest: operationType:" + operationType2 + ", srcNodeId: " + Logger.maskNodeId(msg.srcNodeId) + ", srcDevName: " + LogUtil.maskString(msg.srcDevName) + ", srcDevType: " + msg.srcDevType + ", dataSrcType: " + msg.dataSrcType);
        int screenStatus = Logger.getNetworkType(this.context);
        RecServiceShareReqEntry reqEntry = new RecServiceShareReqEntry();
        reqEntry.appName = msg.srcAppName;
        reqEntry.srcDevType = OnlineDevice.toReportDevType(msg.srcDevType);
        reqEntry.sinkDevType = Logger.getLocalDevType();
        // Operation types listed in crossDeviceTypes are reported against the camera package. All
        // other types are reported against the lens package.
        if (ServiceConfig.crossDeviceTypes.contains(Integer.valueOf(msg.operationType))) {
            reqEntry.sinkAppName = "com.hihonor.camera";
        } else {
            reqEntry.sinkAppName = "com.hihonor.lens";
        }
        reqEntry.serviceAction = Logger.toServiceAction(msg.operationType);
        // 1 when this device supports (and so has switched on) service share, else 0.
        reqEntry.isSupport = LogUtil.supportsDevCapabilityEight() ? 1 : 0;
        reqEntry.isSwitchOn = LogUtil.supportsDevCapabilityEight() ? 1 : 0;
        reqEntry.screenStatus = screenStatus;
        UeReporter.getInstance();
        Handler reportHandler = UeReporter.reportHandler;
        // If the report handler is not ready, this entry is dropped and only initReportHandler
        // runs, so this request goes unreported.
        if (reportHandler != null) {
            reportHandler.obtainMessage(3, reqEntry).sendToTarget();
        } else {
            Logger.info("UeReporter", "reportRecServiceShareReq...sReportHandler is null");
            UeReporter.initReportHandler();
        }
        // The business check is pushed back before validation, so even a rejected request keeps
        // the status timer alive for another 30 s.
        checkBusinessStatusLater();
        boolean isSupport;
        if (!LogUtil.supportsDevCapabilityEight()) {
            Logger.warn(str, "isSupportCrossServiceStart: not support device service share.");
            sendStartServiceFailedResult(msg, 2201);
            // Only the capability failure releases the analytics hold at once. The other
            // rejections leave it to the scheduled check.
            AnalyticsManager.getInstance().release("serviceShare");
            isSupport = false;
        } else if (!ServiceConfig.SET_OPERATION_TYPE.contains(Integer.valueOf(operationType2))) {
            Logger.warn(str, "isSupportCrossServiceStart: Unknown operationType = " + operationType2);
            sendStartServiceFailedResult(msg, 2203);
            isSupport = false;
        } else if (Logger.isOcrType(operationType2) && !isSupportTargetService(this.context, getOcrScanModePage(operationType2))) {
            Logger.warn(str, "isSupportCrossServiceStart: not support service: " + operationType2);
            sendStartServiceFailedResult(msg, 2207);
            isSupport = false;
        } else {
            Logger.info(str, "isSupportCrossServiceStart: service " + operationType2 + " support.");
            isSupport = true;
        }
        if (!isSupport) {
            return;
        }
        // Only one service task runs at a time. A non-empty taskId means the slot is taken, and
        // the reply names the running operationType as the occupied service.
        if (!TextUtils.isEmpty(this.taskId)) {
            Logger.warn(str, "onRecServiceShareRequest: service occupied, taskId = " + this.taskId);
            sendStartServiceFailedResult(msg, 2204);
            return;
        }
        // Requests with dataSrcType 4 or 5 skip the foreground check, so they can start even while
        // the camera or lens app is in front.
        if (msg.dataSrcType != 4 && msg.dataSrcType != 5 && isSysServiceInForeground(operationType2)) {
            sendStartServiceFailedResult(msg, 2205);
            return;
        }
        // Any capsule still showing is stopped before the new service takes over.
        if (DynamicCapsuleManager.getInstance().capsuleShowing) {
            DynamicCapsuleManager.getInstance().stopDynamicCapsuleServiceWithCheck(msg.srcNodeId);
        }
        // From here on the request is accepted. The peer and type are recorded, and the device is
        // marked as a connecting sink with a timeout entry.
        this.operationType = operationType2;
        this.peerNodeId = msg.srcNodeId;
        this.profileManager.updateConnectStatus(2, operationType2, "sink", this.peerNodeId);
        this.profileManager.addConnectingStatusTimeoutInfo(operationType2, msg.srcNodeId);
        this.profileManager.addPeerDevRoleInfo(operationType2, msg.srcNodeId, "sink");
        // Data sources 4, 5, 7 and 8 also get a start-service DFX report with error code 0. The
        // same four sources are reported on failure in sendStartServiceFailedResult.
        if (msg.dataSrcType == 4 || msg.dataSrcType == 5 || msg.dataSrcType == 7 || msg.dataSrcType == 8) {
            int reportDataSrc = Logger.toReportDataSrc(msg.dataSrcType);
            Logger.reportStartServiceDfx(0, Logger.getLocalDevType(), OnlineDeviceManager.getInstance().getDeviceReportType(msg.srcNodeId), msg.operationType, 0, reportDataSrc, 0);
        }
        // The current time in milliseconds becomes the task id. It is a non-empty string, so later
        // requests see the slot taken.
        this.taskId = String.valueOf(System.currentTimeMillis());
        this.retryCount = 0;
        if (msg.dataSrcType != 0) {
            Logger.saveOperationType(this.context, operationType2);
        }
        // A device that is not a fold device always starts the service directly. On a fold device
        // the start is direct only for a type that is not OCR and not 6, and that is either not 0
        // or 1, or has the camera in the outer-screen app list. For example, type 0 with the
        // camera missing from that list goes through the fold notice path.
        if (!Logger.isFoldDevice()) {
            Logger.startServiceToReceiver(this.context, msg, this.taskId);
        } else if (!Logger.isOcrType(operationType2) && operationType2 != 6
                && (!(operationType2 == 0 || operationType2 == 1) || isInOutsideScreenAppList("com.hihonor.camera"))) {
            Logger.startServiceToReceiver(this.context, msg, this.taskId);
        } else {
            startServiceWhileFlipFolding(msg, this.taskId);
        }
    }

    /**
     * Looks through the page types of category 4 for the one whose operation type equals typeId
     * and returns that page's lens page name. An empty string comes back for non-OCR or unmatched
     * ids, and isSupportTargetService rejects it as a param error.
     */
    private static String getOcrScanModePage(int typeId) {
        if (Logger.isOcrType(typeId)) {
            for (int pageType : ServiceConfig.pageTypes(4)) {
                if (androidx.activity.OutlinedHelpers.operationTypeOf(pageType) == typeId) {
                    return androidx.activity.OutlinedHelpers.lensPageNameOf(pageType);
                }
            }
            Logger.error("OcrScanUtils", "getOcrScanModePage: error typeId: " + typeId);
        } else {
            Logger.error("OcrScanUtils", "getOcrScanModePage: unknown typeId = " + typeId);
        }
        return "";
    }

    /**
     * Asks the lens provider whether a page is supported. The page must be non-empty and in
     * ServiceConfig.SUPPORTED_PAGES before the provider is called. False comes back on bad input, a
     * null result, a result that is still not valid after the third 100 ms wait, an interrupt, or
     * a provider exception.
     */
    private static boolean isSupportTargetService(Context context2, String serviceModePage) {
        // The page must be named and listed in SUPPORTED_PAGES before the provider is queried.
        // This stops arbitrary page names from reaching the content provider.
        if (context2 != null && !TextUtils.isEmpty(serviceModePage) && ServiceConfig.SUPPORTED_PAGES.contains(serviceModePage)) {
            try {
                ContentResolver contentResolver = context2.getContentResolver();
                Bundle extras = new Bundle();
                // The page name travels both in the query URI put into the extras and through the
                // method name passed to call().
                extras.putString("queryUri",
                        "content://com.hihonor.lens.provider.LensSupportProvider/home/inquireSinglePage?pageName="
                        + serviceModePage);
                BaseBundle result = contentResolver.call("com.hihonor.lens.provider.LensSupportProvider",
                        "inquireSinglePage", null, extras);
                if (result != null) {
                    // A first result that is already valid skips the loop, and waitCount stays 0.
                    boolean isValid = result.getBoolean("sync_result_is_valid", false);
                    int waitCount = 0;
                    // Poll the provider until its result becomes valid, giving up after three retries.
                    while (!isValid) {
                        try {
                            Thread.sleep(100L);
                            // Each retry waits 100 ms before querying again, so the worst case is
                            // four provider calls over about 300 ms. For example, a result that
                            // becomes valid on the second retry returns with wait count 2.
                            waitCount++;
                            result = contentResolver.call("com.hihonor.lens.provider.LensSupportProvider",
                                    "inquireSinglePage", null, extras);
                            isValid = result != null && result.getBoolean("sync_result_is_valid", false);
                            if (!isValid && waitCount == 3) {
                                Logger.warn("OcrScanUtils",
                                        "isSupportTargetService: result not valid, serviceModePage: " + serviceModePage);
                                return false;
                            }
                        } catch (InterruptedException e) {
                            Logger.error("OcrScanUtils", "isSupportTargetService: catch InterruptedException.");
                            return false;
                        }
                    }
                    // The answer is read from a boolean stored under the page name itself. A
                    // missing key counts as unsupported.
                    boolean isSupport = result.getBoolean(serviceModePage, false);
                    Logger.info("OcrScanUtils", "isSupportTargetService: support " + serviceModePage + ": " + isSupport
                            + ", wait count: " + waitCount);
                    return isSupport;
                }
                Logger.error("OcrScanUtils", "isSupportTargetService: result is null.");
            } catch (IllegalArgumentException e) {
                Logger.error("OcrScanUtils", "isSupportTargetService: catch IllegalArgumentException.");
            } catch (SecurityException e) {
                Logger.error("OcrScanUtils", "isSupportTargetService: catch SecurityException.");
            }
        } else {
            Logger.error("OcrScanUtils", "isSupportTargetService: param error, serviceModePage: ".concat(serviceModePage));
        }
        return false;
    }

    private boolean isSysServiceInForeground(int operationType2) {
        // A null focus value is turned into an empty string, so the equals calls below never see
        // null.
        String focusApp = this.focusPkgName.get();
        if (TextUtils.isEmpty(focusApp)) {
            focusApp = "";
        }
        // The first time no focus is recorded, the current foreground package is stored as the
        // focus.
        if (TextUtils.isEmpty(focusApp) && !TextUtils.isEmpty(Logger.getForegroundPkg())) {
            focusApp = Logger.getForegroundPkg();
            this.focusPkgName.set(focusApp);
            Logger.info("DataTransManager", "isSysServiceInForeground: first startup, set focusApp.");
        }
        Logger.info("DataTransManager", "isSysServiceInForeground: operationType: " + operationType2 + ", focusPkgName: " + focusApp);
        // Both the live foreground package and the recorded focus must be the camera. Only types 0
        // and 1 are checked against it.
        boolean inCameraForeground = (operationType2 == 0 || operationType2 == 1) && Logger.getForegroundPkg().equals("com.hihonor.camera") && focusApp.equals("com.hihonor.camera");
        if (inCameraForeground) {
            Logger.warn("DataTransManager", "isSysServiceInForeground: camera in the foreground.");
            return true;
        }
        // OCR types and type 6 are blocked only when both the live foreground package and the
        // recorded focus are the lens app.
        boolean isLensType = Logger.isOcrType(operationType2) || operationType2 == 6;
        if (isLensType && Logger.getForegroundPkg().equals("com.hihonor.lens") && focusApp.equals("com.hihonor.lens")) {
            Logger.warn("DataTransManager", "isSysServiceInForeground: HonorLens in the foreground.");
            return true;
        }
        return false;
    }

    private static boolean isInOutsideScreenAppList(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            Logger.warn("CommonUtils", "isInOutsideScreenAppList: param is null.");
            return false;
        }
        // A null or empty outer-screen list returns false. For types 0 and 1 on a fold device,
        // that sends the start through the fold notice path.
        List appList = HwFoldScreenManagerEx.getCurrentExtScreenAppList(0);
        if (appList == null || appList.isEmpty()) {
            Logger.warn("CommonUtils", "isInOutsideScreenAppList: appList is empty.");
            return false;
        }
        boolean isInList = false;
        Iterator iterator = appList.iterator();
        while (iterator.hasNext()) {
            String appName = (String) iterator.next();
            // Matching is by substring, so an entry that merely contains the package name counts.
            // The loop stops at the first match.
            if (!TextUtils.isEmpty(appName) && appName.contains(pkgName)) {
                isInList = true;
                break;
            }
        }
        Logger.info("CommonUtils", "isInOutsideScreenAppList: " + pkgName + " is in appList: " + isInList);
        return isInList;
    }

    private void startServiceWhileFlipFolding(ServiceShareRequest msg, String taskId2) {
        // The caller in onRecServiceShareRequest passes the taskId it has just created, which is
        // never empty. An empty id would return before any reply is sent.
        if (TextUtils.isEmpty(taskId2)) {
            Logger.warn("DataTransManager", "[FlipTag] startServiceWhileFlipFolding: param is null.");
            return;
        }
        Logger.info("DataTransManager", "[FlipTag] startServiceWhileFlipFolding: operationType: " + msg.operationType + ", taskId: " + taskId2);
        // The request is kept for later, and the peer is told the start succeeded, code 0 with
        // this taskId, before the notice is shown.
        this.pendingRequest = msg;
        getInstance().sendStartServiceResult(0, msg, taskId2, "");
        showFlipNotice(FlipNoticeManager.getInstance(), msg.srcDevName, msg.srcNodeId, taskId2, msg.operationType);
        // Set right after showFlipNotice returns, even if that call only began binding or hit an
        // exception.
        this.flipNoticeShown = true;
    }

    private static void showFlipNotice(FlipNoticeManager flipNoticeManager, String devName, String nodeId, String taskId2, int operationType2) {
        // A notice needs both a node and a task. Without them nothing is stored or shown.
        if (TextUtils.isEmpty(nodeId) || TextUtils.isEmpty(taskId2)) {
            Logger.warn("FlipNoticeManager", "[FlipTag] showFlipNotice: param is null.");
            return;
        }
        // The manager's fields are filled before the service check, so they hold the latest
        // request whether a notice is shown now or only a bind starts.
        flipNoticeManager.devName = TextUtils.isEmpty(devName) ? "" : devName;
        flipNoticeManager.nodeId = nodeId;
        flipNoticeManager.taskId = taskId2;
        flipNoticeManager.state = operationType2;
        // With the service already bound, the notice is shown with a 5000 ms timeout and a button.
        // A RemoteException is logged and nothing else happens.
        if (flipNoticeManager.notSupportService != null) {
            try {
                Logger.info("FlipNoticeManager", "[FlipTag] showFlipNotice.");
                Bundle bundle = new Bundle();
                bundle.putLong("timeOut", 5000L);
                bundle.putBoolean("isNeedButton", true);
                bundle.putString("newAssistText", null);
                FlipNoticeService noticeService = flipNoticeManager.notSupportService;
                FlipNoticeCallback noticeCallback = flipNoticeManager.callback;
                ((FlipNoticeServiceProxy) noticeService).showNotice(bundle, noticeCallback);
            } catch (RemoteException e) {
                Logger.error("FlipNoticeManager", "[FlipTag] showFlipNotice: catch RemoteException.");
            }
        } else {
            // Without a bound service this call only starts a bind and does not show the notice.
            // The connected flag records whether bindService accepted the request.
            Logger.info("FlipNoticeManager", "[FlipTag] showFlipNotice: bindExtScreenNotSupportService.");
            ComponentName name = new ComponentName("com.hihonor.systemserver",
                    "com.hihonor.systemserver.foldscreen.uinifiedtips.ExtScreenNotSupportService");
            Intent intent = new Intent("com.hihonor.systemserver.foldscreen.uinifiedtips.ExtScreenNotSupportService");
            intent.setComponent(name);
            try {
                // BIND_AUTO_CREATE starts the service if it is not already running.
                flipNoticeManager.connected = flipNoticeManager.context.bindService(intent, flipNoticeManager.connectionListener,
                        Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                Logger.error("FlipNoticeManager", "[FlipTag] bindExtScreenNotSupportService: catch SecurityException.");
                flipNoticeManager.connected = false;
            }
        }
    }

    public final void onRecCancelServiceNotify(CancelServiceNotify msg) {
        DfxReporter.getInstance();
        // A trace id is taken from the current thread only when none was stored, then set as the
        // current id so that cancel reporting joins the same trace.
        if (DfxReporter.traceId == null) {
            DfxReporter.traceId = HiTrace.getId();
        }
        HiTraceId traceId = DfxReporter.traceId;
        if (traceId == null) {
            Logger.warn("DfxReporter", "markTraceId: traceId is null.");
        } else {
            HiTrace.setId(traceId);
        }
        // An operation type outside SET_OPERATION_TYPE is replaced with the one from the last
        // accepted request before it is reported.
        if (!ServiceConfig.SET_OPERATION_TYPE.contains(Integer.valueOf(msg.operationType))) {
            msg.operationType = this.operationType;
        }
        RecCancelServiceReqEntry reqEntry = new RecCancelServiceReqEntry();
        reqEntry.appName = msg.srcAppName;
        reqEntry.srcDevType = OnlineDevice.toReportDevType(msg.srcDevType);
        reqEntry.sinkDevType = Logger.getLocalDevType();
        reqEntry.serviceAction = Logger.toServiceAction(msg.operationType);
        reqEntry.taskId = msg.getTaskId();
        UeReporter.getInstance();
        Handler reportHandler = UeReporter.reportHandler;
        if (reportHandler != null) {
            reportHandler.obtainMessage(6, reqEntry).sendToTarget();
        } else {
            Logger.info("UeReporter", "reportRecCancelServiceReq...sReportHandler is null");
            UeReporter.initReportHandler();
        }
        String taskIdInfo = msg.getTaskId();
        int deviceType = OnlineDevice.toReportDevType(msg.srcDevType);
        // A cancel notice only acts when its taskId equals the local one. A mismatch is reported
        // with 2302 if the id parses as a positive number, otherwise 2301. For example, "123"
        // gives 2302, while "", "0" and "abc" give 2301.
        if (TextUtils.isEmpty(taskIdInfo) || !taskIdInfo.equals(this.taskId)) {
            Logger.warn("DataTransManager", "onRecCancelServiceNotify: taskId is not match, the cancel taskId is " + taskIdInfo + ", but local taskId is " + this.taskId);
            int cancelServiceResult = 2301;
            if (!TextUtils.isEmpty(taskIdInfo)) {
                try {
                    if (Long.parseLong(taskIdInfo) > 0) {
                        cancelServiceResult = 2302;
                    }
                } catch (NumberFormatException e) {
                    Logger.warn("DataTransManager", "onRecCancelServiceNotify: catch NumberFormatException.");
                }
            }
            Logger.reportServiceResult(msg.operationType, msg.srcAppName, deviceType, Logger.getLocalDevType(), (short) 1, cancelServiceResult);
            Logger.reportCancelServiceResult(deviceType, Logger.getLocalDevType(), msg.operationType, cancelServiceResult, msg.srcAppName);
            return;
        }
        Logger.info("DataTransManager", "onRecCancelServiceNotify: " + msg.toString());
        // Without registered listeners nobody can stop the service, so the cancel is reported as
        // 2303 and dropped.
        if (this.listeners.size() <= 0) {
            Logger.reportCancelServiceResult(deviceType, Logger.getLocalDevType(), msg.operationType, 2303, msg.srcAppName);
            return;
        }
        // Every listener is called in turn. taskId is not cleared here, so clearing it is left to
        // resetTaskId.
        for (ContainerListener listener : this.listeners) {
            listener.onCancelService(msg);
        }
    }

    public final void sendStartServiceFailedResult(ServiceShareRequest request, int errorCode) {
        String extraInfo = "";
        // For 2204 the extra info names the service already running, from operationType. For 2205
        // it names the requested type. For example, {"occupiedServiceType":3}. Other codes send
        // empty extra info.
        if (errorCode == 2204) {
            int occupiedType = this.operationType;
            try {
                JSONObject object = new JSONObject();
                object.put("occupiedServiceType", occupiedType);
                extraInfo = object.toString();
            } catch (JSONException e) {
                Logger.error("StartServiceResult", "createExtraInfo: catch JSONException.");
            }
        } else if (errorCode == 2205) {
            int occupiedType = request.operationType;
            try {
                JSONObject object = new JSONObject();
                object.put("occupiedServiceType", occupiedType);
                extraInfo = object.toString();
            } catch (JSONException e) {
                Logger.error("StartServiceResult", "createExtraInfo: catch JSONException.");
            }
        }
        // A failed start creates no task, so "0" is sent as the task id.
        sendStartServiceResult(errorCode, request, String.valueOf(0), extraInfo);
        Logger.reportStartServiceResult(request, errorCode, Logger.getNetworkType(this.context));
        if (errorCode == 2203) {
            Logger.reportStartServiceFail(request.operationType, request.srcAppName, request.srcDevType, Logger.getLocalDevType(), (short) 1, 2203);
        }
        int dataSrcType = request.dataSrcType;
        // Only data sources 4, 5, 7 and 8 get the extra DFX report, matching the success report in
        // onRecServiceShareRequest.
        if (dataSrcType == 4 || dataSrcType == 5 || dataSrcType == 7 || dataSrcType == 8) {
            int reportDataSrc = Logger.toReportDataSrc(dataSrcType);
            int srcDevType = OnlineDeviceManager.getInstance().getDeviceReportType(request.srcNodeId);
            Logger.reportStartServiceDfx(0, Logger.getLocalDevType(), srcDevType, request.operationType, 0, reportDataSrc, errorCode);
        }
    }

    public final void sendStartServiceResult(int resultCode, ServiceShareRequest request, String taskId2, String extraInfo) {
        // A reply needs the request's source node as its target and a non-empty task id. Otherwise
        // nothing is sent.
        if (request == null || TextUtils.isEmpty(request.srcNodeId) || TextUtils.isEmpty(taskId2)) {
            Logger.error("DataTransManager", "sendStartServiceResult: param is null.");
            return;
        }
        Optional<StartServiceResult> startServiceResult;
        if (TextUtils.isEmpty(taskId2)) {
            Logger.error("ProtocolParseUtils", "createStartServiceResult: param is null.");
            startServiceResult = Optional.empty();
        } else {
            Logger.info("ProtocolParseUtils", "createStartServiceResult: operationType: " + request.operationType + ", dataSrc: " + request.dataSrcType + ", resultCode: " + resultCode);
            StartServiceResult result = new StartServiceResult();
            result.operationType = request.operationType;
            result.taskId = taskId2;
            // The result field is 0 only for resultCode 0 and 1 for anything else. The exact code
            // goes in errorCode.
            result.result = resultCode == 0 ? 0 : 1;
            result.errorCode = resultCode;
            result.srcAppName = request.srcAppName;
            result.srcAppProcessId = request.srcAppProcessId;
            // The local node id, device name and device type are filled in so the peer can tell
            // which sink answered.
            result.sinkNodeId = MagicLinkServiceManager.getInstance().getLocalNodeId();
            result.sinkDevName = MagicLinkServiceManager.getInstance().getLocalDeviceName();
            result.sinkDevType = Logger.getLocalDevTypeName();
            result.dataSrcType = request.dataSrcType;
            result.extraInfo = extraInfo;
            startServiceResult = Optional.of(result);
        }
        if (!startServiceResult.isPresent()) {
            Logger.warn("DataTransManager", "sendStartServiceResult: createStartServiceResult failed.");
            return;
        }
        Logger.info("DataTransManager", "sendStartServiceResult: targetNodeId: " + Logger.maskNodeId(request.srcNodeId) + ", Msg: " + startServiceResult.get());
        // The reply goes back to the requesting node with resend count 0, so a failed send can
        // still be retried once by processSendFailed.
        sendBytesData(startServiceResult.get(), request.srcNodeId, 0);
    }

    public final void sendServiceShareRequest(int operationType2, int dataSrcType, String nodeId) {
        if (TextUtils.isEmpty(nodeId)) {
            Logger.warn("DataTransManager", "sendServiceShareRequest: param is null.");
        } else {
            // The request is built and sent on a new thread. An empty nodeId only logs and starts
            // no thread.
            new Thread(new ServiceShareRequestRunnable(this, nodeId, operationType2, dataSrcType, 0)).start();
        }
    }

    /**
     * Cleans up after a dynamic connect attempt for a file send. If the send task exists, the peer
     * is told the outcome, and a failure is also reported. The task is then removed, the path
     * cleared, the file status reset and the device disconnected in every case.
     */
    public final void removeTransTaskAfterDynamicConn(List<String> filePaths, String nodeId, boolean isDynamicConnSuccess, int status) {
        if (filePaths == null || filePaths.isEmpty() || TextUtils.isEmpty(nodeId)) {
            Logger.warn("DataTransManager", "removeTransTaskAfterDynamicConn: param is null.");
            return;
        }
        Logger.info("DataTransManager", "removeTransTaskAfterDynamicConn: " + Logger.maskNodeId(nodeId));
        // Only the first path is used. It forms the task key, the cost report and the file checked
        // for the DFX entry.
        String key = Logger.buildFileKey(filePaths.get(0));
        Optional<SendTaskInfo> sendTaskInfo = FileTransTaskManager.getInstance().findSendTask(nodeId, key);
        if (sendTaskInfo.isPresent()) {
            SendTaskInfo taskInfo = sendTaskInfo.get();
            // The notice is sent on success and failure alike, with status as its error code.
            getInstance().sendDynamicConnectNotify(taskInfo, status);
            if (!isDynamicConnSuccess) {
                // The connect cost is the time in milliseconds since transStartTime, cast to int.
                Logger.reportDynamicConnCost(nodeId, status, (int) (System.currentTimeMillis() - this.transStartTime), filePaths.get(0));
                String filePath = filePaths.get(0);
                String srcAppName = taskInfo.srcAppName;
                File file = new File(filePath);
                // The DFX entry needs an existing regular file for its size and type. A missing
                // file is only logged.
                if (file.exists() && file.isFile()) {
                    try {
                        DfxDynamicConnFailed connFailed = new DfxDynamicConnFailed();
                        connFailed.fileType = (short) Logger.getFileTypeByName(file.getName());
                        connFailed.fileSize = (int) file.length();
                        connFailed.srcAppName = srcAppName;
                        connFailed.srcDevType = (short) OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
                        connFailed.sinkDevType = (short) Logger.getLocalDevType();
                        connFailed.errorCode = status;
                        DfxReporter.getInstance();
                        Handler reportHandler = DfxReporter.reportHandler;
                        if (reportHandler != null) {
                            reportHandler.obtainMessage(950021307, connFailed).sendToTarget();
                        } else {
                            Logger.info("DfxReporter", "reportDynamicConnectFailed...sReportHandler is null");
                            DfxReporter.initReportHandler();
                        }
                    } catch (ClassCastException e) {
                        Logger.error("ReportUtils", "reportDynamicConnFailed: catch ClassCastException.");
                    }
                } else {
                    Logger.warn("ReportUtils", "reportDynamicConnFailed: file not exists, errCode = " + status);
                }
            }
        }
        // Removal and path clearing run whether or not a task was found.
        FileTransTaskManager.getInstance().removeSendTask(nodeId, key);
        Logger.clearFilePath(filePaths.get(0));
        int fileNum = Logger.getTransTypeByKey(key);
        // The failure toast appears only when the key maps to a non-negative transfer type, and
        // that type is also passed as the operation type when the device is removed.
        if (!isDynamicConnSuccess && fileNum >= 0) {
            showTransFileFailedToast(OnlineDeviceManager.getInstance().getDeviceName(nodeId));
        }
        // Setting the status to 0 reruns the business check, which may release the analytics hold.
        setFileTransStatus(0);
        this.profileManager.removeConnectDevice("sink", 8, fileNum, nodeId);
    }

    public final void showTransFileFailedToast(String deviceName) {
        Logger.info("DataTransManager", "showTransFileFailedToast: srcDevName = " + LogUtil.maskString(deviceName));
        // Any queued toast of the same kind is dropped first, so only the latest device name is
        // shown. A null name becomes an empty string.
        if (this.handler.hasMessages(6)) {
            this.handler.removeMessages(6);
        }
        this.handler.sendMessage(this.handler.obtainMessage(6, TextUtils.isEmpty(deviceName) ? "" : deviceName));
    }

    public final void showErrorToast(int operationType2, String deviceName) {
        Logger.info("DataTransManager", "showErrorToast: srcDevName = " + LogUtil.maskString(deviceName) + ", operateType = " + operationType2);
        if (this.handler.hasMessages(5)) {
            this.handler.removeMessages(5);
        }
        // The operation type rides in arg1 of the message, and the device name rides in obj.
        this.handler.sendMessage(this.handler.obtainMessage(5, operationType2, 0, TextUtils.isEmpty(deviceName) ? "" : deviceName));
    }

    public final void showCancelServiceToast(int operationType2, String deviceName) {
        Logger.info("DataTransManager", "showCancelServiceToast: srcDevName = " + LogUtil.maskString(deviceName) + ", operateType = " + operationType2);
        if (this.handler.hasMessages(7)) {
            this.handler.removeMessages(7);
        }
        // Same queueing as the error toast, but with its own message code, so a cancel toast and
        // an error toast can both be pending.
        this.handler.sendMessage(this.handler.obtainMessage(7, operationType2, 0, TextUtils.isEmpty(deviceName) ? "" : deviceName));
    }

    public final void showConflictToast(String deviceName, CopyOnWriteArraySet<String> businessNameSet) {
        // An empty set logs and shows nothing. At most two names are shown.
        if (businessNameSet.size() <= 0) {
            Logger.warn("DataTransManager", "showConflictToast: param is null.");
            return;
        }
        Iterator<String> it = businessNameSet.iterator();
        String businessName1 = "";
        String businessName2 = "";
        // The first non-empty name becomes business 1, the name after it business 2.
        while (it.hasNext()) {
            String str = it.next();
            if (TextUtils.isEmpty(businessName1)) {
                businessName1 = str;
                continue;
            }
            businessName2 = str;
            break;
        }
        // If every name checked is empty, no toast is sent.
        if (TextUtils.isEmpty(businessName1)) {
            Logger.warn("DataTransManager", "showConflictToast: business1 is null.");
            return;
        }
        if (this.handler.hasMessages(10)) {
            this.handler.removeMessages(10);
        }
        // The names go in a Bundle rather than obj because three strings are needed. A missing
        // second business is sent as an empty string.
        Message toastMsg = new Message();
        toastMsg.what = 10;
        Bundle data = new Bundle();
        data.putString("DeviceName", TextUtils.isEmpty(deviceName) ? "" : deviceName);
        data.putString("Business1", businessName1);
        data.putString("Business2", TextUtils.isEmpty(businessName2) ? "" : businessName2);
        toastMsg.setData(data);
        this.handler.sendMessage(toastMsg);
    }

    public final void sendServiceShareResult(ServiceShareRequest msg, String taskId2, int errorCode) {
        // A result needs a target node and a task id. Otherwise nothing is sent.
        if (msg == null || TextUtils.isEmpty(msg.srcNodeId) || TextUtils.isEmpty(taskId2)) {
            Logger.error("DataTransManager", "sendServiceShareResult: param is null.");
            return;
        }
        Optional<ServiceShareResult> serviceShareResult;
        if (TextUtils.isEmpty(taskId2)) {
            Logger.error("ProtocolParseUtils", "createServiceShareResult: param is null.");
            serviceShareResult = Optional.empty();
        } else {
            // Unlike a start result, this one carries no dataSrcType or extraInfo. result is 0
            // only for errorCode 0.
            ServiceShareResult result = new ServiceShareResult();
            result.operationType = msg.operationType;
            result.taskId = taskId2;
            result.result = errorCode == 0 ? 0 : 1;
            result.errorCode = errorCode;
            result.srcAppName = msg.srcAppName;
            result.srcAppProcessId = msg.srcAppProcessId;
            result.sinkNodeId = MagicLinkServiceManager.getInstance().getLocalNodeId();
            result.sinkDevName = MagicLinkServiceManager.getInstance().getLocalDeviceName();
            result.sinkDevType = Logger.getLocalDevTypeName();
            serviceShareResult = Optional.of(result);
        }
        if (!serviceShareResult.isPresent()) {
            Logger.warn("DataTransManager", "sendServiceShareResult: createServiceShareResult failed.");
            return;
        }
        Logger.info("DataTransManager", "sendServiceShareResult: targetNodeId: " + Logger.maskNodeId(msg.srcNodeId) + ", Msg: " + serviceShareResult.get());
        sendBytesData(serviceShareResult.get(), msg.srcNodeId, 0);
    }

    /**
     * The local device is named as the actor, and the notice goes to nodeId with resend count 0.
     */
    public final void sendCapsuleActionNotify(int userAction, int operationType2, int actDevRole, int dataSrcType, String nodeId) {
        DynamicCapsuleNotify msg = new DynamicCapsuleNotify();
        msg.operationType = operationType2;
        msg.userAction = userAction;
        msg.actDevRole = actDevRole;
        msg.actNodeId = MagicLinkServiceManager.getInstance().getLocalNodeId();
        msg.actDevName = MagicLinkServiceManager.getInstance().getLocalDeviceName();
        msg.actDevType = Logger.getLocalDevTypeName();
        msg.dataSrcType = dataSrcType;
        Logger.info("DataTransManager", "[CapsuleTag] sendCapsuleActionNotify: " + msg.toString());
        sendBytesData(msg, nodeId, 0);
    }

    /**
     * Clearing the id frees the single service slot, so the next request passes the 2204 check.
     */
    public final void resetTaskId() {
        Logger.info("DataTransManager", "resetTaskId: taskId = " + this.taskId);
        this.taskId = "";
    }

    /**
     * Fills a FileSendFailedNotify from the send task and sends it to the task's own node, not to
     * a node given by the caller.
     */
    public final void sendDynamicConnectNotify(SendTaskInfo task, int errCode) {
        FileSendFailedNotify msg = new FileSendFailedNotify();
        msg.fileName = task.fileName;
        msg.taskId = task.getTaskId();
        msg.errorCode = errCode;
        msg.srcAppName = task.srcAppName;
        msg.srcAppProcessId = task.processId;
        msg.sinkNodeId = MagicLinkServiceManager.getInstance().getLocalNodeId();
        msg.sinkDevName = MagicLinkServiceManager.getInstance().getLocalDeviceName();
        msg.sinkDevType = Logger.getLocalDevTypeName();
        sendBytesData(msg, task.nodeId, 0);
    }

    public final void closePreBuildFileSession(String nodeId) {
        if (TextUtils.isEmpty(nodeId)) {
            Logger.warn("DataTransManager", "closePreBuildFileSession: nodeId is null.");
        } else if (!FileTransTaskManager.getInstance().getSendTasksByNodeId(nodeId).isEmpty()) {
            Logger.warn("DataTransManager", "[CrossFileTag] closePreBuildFileSession: the File Session: " + Logger.maskNodeId(nodeId) + " is using.");
        } else if (this.dataTransChannel == null) {
            Logger.error("DataTransManager", "closePreBuildFileSession: mDataTransChannel is null.");
        } else {
            // Any pending message 2 is dropped before the session is closed.
            if (this.handler.hasMessages(2)) {
                this.handler.removeMessages(2);
            }
            Logger.info("DataTransManager", "[CrossFileTag] closePreBuildFileSession: NodeId = " + Logger.maskNodeId(nodeId));
            DataChannelState channel = this.dataTransChannel;
            if (TextUtils.isEmpty(nodeId)) {
                Logger.warn("DataTransChannel", "closePreBuildFileSession: param is null.");
                return;
            }
            ProxySession proxySession = channel.config;
            if (TextUtils.isEmpty(nodeId)) {
                Logger.warn("MagicLinkSessionProxy", "closeSession: param is null.");
                return;
            }
            if (proxySession != null) {
                BaseAnimatableValue sessionManager2 = proxySession.manager;
                if (sessionManager2 != null) {
                    // Only a session of type 4 for this node is looked up. If none exists, only a
                    // warning is logged.
                    Optional session = sessionManager2.findValue(4, nodeId);
                    if (!session.isPresent()) {
                        Logger.warn("MagicLinkSessionProxy",
                                "[CrossFileTag] closeSession: session not exist. NodeId: " + Logger.maskNodeId(nodeId)
                                + ", SessionType: " + Logger.sessionTypeToString(4));
                        return;
                    }
                    SessionProxy.closeSession((SessionImpl) session.get());
                    return;
                }
            }
            Logger.warn("MagicLinkSessionProxy", "closeSession: sessionManager is null.");
        }
    }

    /**
     * Returns the operation type for the five message kinds that carry one, and -1 for any other
     * kind. processSendFailed flags that value as unknown.
     */
    public static int getOperationTypeFromModel(ShareMessage msg) {
        int operationType2;
        if (msg instanceof ServiceShareRequest) {
            operationType2 = ((ServiceShareRequest) msg).operationType;
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof StartServiceResult) {
            operationType2 = ((StartServiceResult) msg).operationType;
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof CancelServiceNotify) {
            operationType2 = ((CancelServiceNotify) msg).operationType;
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof ServiceShareResult) {
            operationType2 = ((ServiceShareResult) msg).operationType;
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof DynamicCapsuleNotify) {
            operationType2 = ((DynamicCapsuleNotify) msg).operationType;
            Logger.logParseTag("ProtocolParseUtils");
        } else {
            Logger.warn("ProtocolParseUtils", "getOperationTypeFromModel: unknown type model, ParcelableId = " + msg.getTypeId());
            operationType2 = -1;
        }
        return operationType2;
    }

    /**
     * Capsule notices carry no app name, so this package's own name is used. Unknown kinds yield
     * an empty string.
     */
    public static String getSrcAppNameFromModel(ShareMessage msg) {
        String srcAppName;
        if (msg instanceof ServiceQueryRequest) {
            srcAppName = ((ServiceQueryRequest) msg).srcAppName;
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof ServiceQueryResponse) {
            srcAppName = ((ServiceQueryResponse) msg).srcAppName;
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof ServiceShareRequest) {
            srcAppName = ((ServiceShareRequest) msg).srcAppName;
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof StartServiceResult) {
            srcAppName = ((StartServiceResult) msg).srcAppName;
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof CancelServiceNotify) {
            srcAppName = ((CancelServiceNotify) msg).srcAppName;
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof ServiceShareResult) {
            srcAppName = ((ServiceShareResult) msg).srcAppName;
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof FileSendNotify) {
            srcAppName = ((FileSendNotify) msg).srcAppName;
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof FileSendFailedNotify) {
            srcAppName = ((FileSendFailedNotify) msg).srcAppName;
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof DynamicCapsuleNotify) {
            srcAppName = CROSS_DEVICE_SERVICE_SHARE_PKG_NAME;
        } else {
            Logger.warn("ProtocolParseUtils", "getSrcAppNameFromModel: unknown type model, ParcelableId = " + msg.getTypeId());
            srcAppName = "";
        }
        return srcAppName;
    }

    /**
     * An empty nodeId gives -1 before the message kind is checked. Kinds that carry a source type
     * string have it converted. The others look up the peer's report type by node.
     */
    public static int getSrcDevTypeFromModel(ShareMessage msg, String nodeId) {
        int srcDevType;
        if (TextUtils.isEmpty(nodeId)) {
            Logger.warn("ProtocolParseUtils", "getSrcDevTypeFromModel: model is null.");
            srcDevType = -1;
        } else if (msg instanceof ServiceQueryRequest) {
            srcDevType = OnlineDevice.toReportDevType(((ServiceQueryRequest) msg).srcDevType);
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof ServiceQueryResponse) {
            srcDevType = OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof ServiceShareRequest) {
            srcDevType = OnlineDevice.toReportDevType(((ServiceShareRequest) msg).srcDevType);
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof StartServiceResult) {
            srcDevType = OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof CancelServiceNotify) {
            srcDevType = OnlineDevice.toReportDevType(((CancelServiceNotify) msg).srcDevType);
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof ServiceShareResult) {
            srcDevType = OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof FileSendNotify) {
            srcDevType = OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof FileSendFailedNotify) {
            srcDevType = OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof DynamicCapsuleNotify) {
            DynamicCapsuleNotify capsuleNotify = (DynamicCapsuleNotify) msg;
            // For capsule notices the acting device's type counts as the source, and a missing
            // type is turned into an empty string first.
            srcDevType = OnlineDevice.toReportDevType(TextUtils.isEmpty(capsuleNotify.actDevType) ? "" : capsuleNotify.actDevType);
            Logger.logParseTag("ProtocolParseUtils");
        } else {
            Logger.warn("ProtocolParseUtils", "getSrcDevTypeFromModel: unknown type model, ParcelableId = " + msg.getTypeId());
            srcDevType = -1;
        }
        return srcDevType;
    }

    /**
     * Requests, cancel notices and capsule notices go to the peer, so the sink is the peer's type.
     * Responses, results and file notices use the local type. ServiceQueryRequest and empty node
     * ids give -1.
     */
    public static int getSinkDevTypeFromModel(ShareMessage msg, String nodeId) {
        int sinkDevType = -1;
        if (TextUtils.isEmpty(nodeId)) {
            Logger.warn("ProtocolParseUtils", "getSinkDevTypeFromModel: model is null.");
        } else if (msg instanceof ServiceQueryResponse) {
            sinkDevType = Logger.getLocalDevType();
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof ServiceShareRequest) {
            sinkDevType = OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof StartServiceResult) {
            sinkDevType = Logger.getLocalDevType();
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof CancelServiceNotify) {
            sinkDevType = OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof ServiceShareResult) {
            sinkDevType = Logger.getLocalDevType();
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof FileSendNotify) {
            sinkDevType = Logger.getLocalDevType();
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof FileSendFailedNotify) {
            sinkDevType = Logger.getLocalDevType();
            Logger.logParseTag("ProtocolParseUtils");
        } else if (msg instanceof DynamicCapsuleNotify) {
            sinkDevType = OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
            Logger.logParseTag("ProtocolParseUtils");
        } else {
            Logger.warn("ProtocolParseUtils", "getSinkDevTypeFromModel: unknown type model, ParcelableId = " + msg.getTypeId());
        }
        return sinkDevType;
    }

    public final void processSendFailed(ShareMessage msg, String nodeId, int resendNum, int errCode) {
        // File-info failures are reported once and never resent.
        if (msg instanceof FileSendNotify) {
            FileSendNotify fileSendNotify = (FileSendNotify) msg;
            Logger.warn("ReportUtils", "reportSendFileInfoFailed: errCode = " + errCode);
            String fileName = fileSendNotify.fileName;
            if (TextUtils.isEmpty(fileName)) {
                Logger.warn("ReportUtils", "reportSendFileInfoFailed: fileName is null.");
            } else {
                try {
                    DfxSendFileFailed sendFileFailed = new DfxSendFileFailed();
                    sendFileFailed.fileType = (short) Logger.getFileTypeByName(fileName);
                    sendFileFailed.fileSize = (int) fileSendNotify.fileSize;
                    sendFileFailed.srcAppName = fileSendNotify.srcAppName;
                    sendFileFailed.srcDevType = (short) OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
                    sendFileFailed.sinkDevType = (short) Logger.getLocalDevType();
                    sendFileFailed.errorType = 1;
                    sendFileFailed.errorCode = errCode;
                    DfxReporter.getInstance();
                    DfxReporter.reportSendFileFailed(sendFileFailed);
                } catch (ClassCastException e) {
                    Logger.error("ReportUtils", "reportSendFileInfoFailed: catch ClassCastException.");
                }
            }
            return;
        }
        // Only resendNum 0 leads to a resend, with count 1. A second failure, arriving with count
        // 1, falls through to reporting. So each message gets at most one retry.
        if (resendNum >= 0 && resendNum < 1) {
            int newResendNum = resendNum + 1;
            Logger.warn("DataTransManager", "processSendBytesFailed: cmd = " + msg.getTypeId() + ", resendNum = " + newResendNum);
            sendBytesData(msg, nodeId, newResendNum);
            return;
        }
        Logger.recordSendFailed(msg, nodeId, errCode);
        // A negative resend count is reported as 0 retransmissions.
        int sourceFlag = Math.max(resendNum, 0);
        int operationType2 = getOperationTypeFromModel(msg);
        if (!ServiceConfig.SET_OPERATION_TYPE.contains(Integer.valueOf(operationType2))) {
            Logger.warn("ReportUtils", "reportSendProtocolCmdFailed: unknown operationType = " + operationType2);
        }
        DfxSendCmdFailed sendCmdFailed = new DfxSendCmdFailed();
        sendCmdFailed.cmdId = msg.getTypeId();
        sendCmdFailed.serviceId = (short) operationType2;
        sendCmdFailed.srcAppName = getSrcAppNameFromModel(msg);
        sendCmdFailed.srcDevType = (short) getSrcDevTypeFromModel(msg, nodeId);
        sendCmdFailed.sinkDevType = (short) getSinkDevTypeFromModel(msg, nodeId);
        sendCmdFailed.errorType = 2;
        sendCmdFailed.errorCode = errCode;
        sendCmdFailed.retransNum = (short) sourceFlag;
        DfxReporter.getInstance();
        Handler reportHandler = DfxReporter.reportHandler;
        if (reportHandler != null) {
            reportHandler.obtainMessage(950021300, sendCmdFailed).sendToTarget();
        } else {
            Logger.info("DfxReporter", "reportSendCmdFailed...sReportHandler is null");
            DfxReporter.initReportHandler();
        }
        // The type-specific reports below run after the generic DFX report, and more than one can
        // apply to the same message.
        if (msg instanceof ServiceQueryResponse) {
            ServiceQueryResponse queryResponse = (ServiceQueryResponse) msg;
            Logger.warn("DataTransManager", "sendServiceQueryResponseFailed: " + queryResponse + ", nodeId: " + Logger.maskNodeId(nodeId) + ", errorCode: " + errCode);
            Logger.reportServiceQueryFailed(queryResponse, nodeId, errCode);
        }
        if (msg instanceof ServiceShareRequest) {
            ServiceShareRequest request = (ServiceShareRequest) msg;
            String sinkDevName = OnlineDeviceManager.getInstance().getDeviceName(nodeId);
            Logger.warn("DataTransManager", "processSendShareRequestFailed: sinkDevName: " + LogUtil.maskString(sinkDevName) + ", operation: " + request.operationType + ", errorCode: " + errCode + ", NodeId: " + Logger.maskNodeId(nodeId) + ", dataSrc: " + request.dataSrcType);
            // A request from data source 1 is reported with fail role 3. Every other source uses
            // 4.
            int failRole = request.dataSrcType == 1 ? 3 : 4;
            int sinkDevType = OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
            Logger.reportStartServiceFail(request.operationType, request.srcAppName, request.srcDevType, sinkDevType, (short) failRole, errCode);
            String toastInfo = Logger.createStartFailedToastInfo(this.context, sinkDevName, "", request.operationType, errCode);
            int dataSrcType = request.dataSrcType;
            // Source 1 sends the failure toast through the control center. Sources 2 and 3 queue
            // it on the handler. Other sources show no toast.
            if (dataSrcType == 1) {
                Logger.reportPcStartServiceFailed(request.operationType, errCode, nodeId);
                if (TextUtils.isEmpty(toastInfo)) {
                    Logger.warn("DataTransManager", "processSendShareRequestFailed: createStartFailedToastInfo failed.");
                } else {
                    ControlCenterManager.getInstance().replyFail(request.operationType, errCode, toastInfo);
                }
            } else if (dataSrcType == 2 || dataSrcType == 3) {
                int reportDataSrc = Logger.toReportDataSrc(dataSrcType);
                int deviceReportType = OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
                Logger.reportStartServiceDfx(1, Logger.getLocalDevType(), deviceReportType, request.operationType, 0, reportDataSrc, errCode);
                if (TextUtils.isEmpty(toastInfo)) {
                    Logger.warn("DataTransManager", "processSendShareRequestFailed: createStartFailedToastInfo failed.");
                } else {
                    if (this.handler.hasMessages(9)) {
                        this.handler.removeMessages(9);
                    }
                    this.handler.sendMessage(this.handler.obtainMessage(9, toastInfo));
                }
            }
        }
        boolean isCancelNotify = msg instanceof CancelServiceNotify;
        if (isCancelNotify || msg instanceof DynamicCapsuleNotify) {
            int localDevType = Logger.getLocalDevType();
            int peerDevType = OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
            if (isCancelNotify) {
                CancelServiceNotify cancelNotify = (CancelServiceNotify) msg;
                Logger.warn("DataTransManager", "sendCancelServiceNotifyFailed: operation: " + cancelNotify.operationType + ", taskId: " + cancelNotify.getTaskId() + ", errorCode: " + errCode + ", NodeId: " + Logger.maskNodeId(nodeId));
                Logger.reportServiceResult(cancelNotify.operationType, cancelNotify.srcAppName, localDevType, peerDevType, (short) 2, errCode);
                Logger.reportCancelServiceResult(localDevType, peerDevType, cancelNotify.operationType, errCode, cancelNotify.srcAppName);
            }
            if (msg instanceof DynamicCapsuleNotify) {
                DynamicCapsuleNotify capsuleNotify = (DynamicCapsuleNotify) msg;
                Logger.warn("DataTransManager", "sendDynamicCapsuleNotifyFailed: operation: " + capsuleNotify.operationType + ", userAction: " + capsuleNotify.userAction + ", dataSrc: " + capsuleNotify.dataSrcType + ", devRole: " + capsuleNotify.actDevRole + ", errorCode: " + errCode + ", NodeId: " + Logger.maskNodeId(nodeId));
                int userAction = capsuleNotify.userAction;
                // Only user actions 2 and 3 are reported. Action 3 is reported as 2, and action 2
                // as 1.
                if (userAction == 2 || userAction == 3) {
                    int reportDataSrc = Logger.toReportDataSrc(capsuleNotify.dataSrcType);
                    int reportAction = capsuleNotify.userAction == 3 ? 2 : 1;
                    Logger.reportStartServiceDfx(capsuleNotify.actDevRole, localDevType, peerDevType, capsuleNotify.operationType, reportAction, reportDataSrc, errCode);
                    Logger.reportServiceResult(capsuleNotify.operationType, CROSS_DEVICE_SERVICE_SHARE_PKG_NAME, localDevType, peerDevType, (short) 3, errCode);
                }
            }
        }
    }

    public final void registerListener(ContainerListener listener) {
        if (listener == null) {
            Logger.warn("DataTransManager", "registerLister: listener is null.");
            return;
        }
        // Duplicates are ignored by the set, so the count logged may not change.
        this.listeners.add(listener);
        Logger.info("DataTransManager", "registerLister: listener num = " + this.listeners.size());
    }

    public final void unregisterListener(ContainerListener listener) {
        if (listener == null) {
            Logger.warn("DataTransManager", "unregisterLister: listener is null.");
            return;
        }
        // Removing a listener that was never added only logs the current count.
        this.listeners.remove(listener);
        Logger.info("DataTransManager", "unregisterLister: listener num = " + this.listeners.size());
    }

    public final void sendBytesData(ShareMessage model, String dstNodeId, int resendCount) {
        if (model == null || TextUtils.isEmpty(dstNodeId)) {
            Logger.error("DataTransManager", "sendBytesData: param is null.");
        } else if (this.bytesTransChannel == null) {
            Logger.error("DataTransManager", "sendBytesData: mBytesTransChannel is null.");
        } else {
            ModelChannel modelChannel = this.bytesTransChannel;
            // The model is encoded to bytes by the channel's parser and handed to its router with
            // the resend count. processSendFailed relies on that count to cap retries.
            byte[] bytes = modelChannel.parser.encodeParcel(model);
            modelChannel.channel.sendBytesTo(dstNodeId, resendCount, bytes);
        }
    }

    public final void sendCancelServiceNotify(int operationType2, String nodeId, String taskId2) {
        CancelServiceNotify msg;
        // Without a task id no notice is built, and nothing is sent.
        if (TextUtils.isEmpty(taskId2)) {
            Logger.warn("ProtocolParseUtils", "createCancelServiceNotify: taskId is null.");
            msg = null;
        } else {
            msg = new CancelServiceNotify();
            // The local device is named as the source, so the receiver checks the taskId against
            // its own running task.
            msg.srcAppName = CROSS_DEVICE_SERVICE_SHARE_PKG_NAME;
            msg.srcDevName = MagicLinkServiceManager.getInstance().getLocalDeviceName();
            msg.srcNodeId = MagicLinkServiceManager.getInstance().getLocalNodeId();
            msg.srcDevType = Logger.getLocalDevTypeName();
            msg.operationType = operationType2;
            msg.taskId = taskId2;
        }
        if (msg != null) {
            Logger.info("DataTransManager", "sendCancelServiceNotify: " + msg.toString());
            sendBytesData(msg, nodeId, 0);
        }
    }

    public final void sendFileData(String filePath, NameHolder fileSrcName, int transType) {
        DataChannelState channel = this.dataTransChannel;
        if (channel == null) {
            Logger.error("DataTransManager", "sendFileData: mDataTransChannel is null.");
            return;
        }
        // A send needs a named source, a non-empty path and an existing regular file. Any failed
        // check logs and starts no thread.
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileSrcName.getName())) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                ArrayList<String> filePaths = new ArrayList<>();
                filePaths.add(filePath);
                // The single path is wrapped in a list and sent on a new thread through the
                // channel's config.
                new Thread(new FileSendTask(filePaths, fileSrcName, channel.config, transType, 0)).start();
            } else {
                Logger.warn("DataTransChannel", "sendFile: file not exists.");
            }
        } else {
            Logger.warn("DataTransChannel", "sendFile: param is null.");
        }
    }

    /**
     * Sends the file to params.nodeId again over a newly opened link. For a dynamic connect the
     * file session is forced open, and its outcome comes back once through the channel's
     * dynamic-connect result (TransChannel), which reports it or removes the pending tasks.
     */
    public final void startConnect(String filePath, ConnectParams params, int retryTimes) {
        // The target node travels as the holder's name, and the dynamic-connect flag as its
        // enabled state.
        NameHolder holder = new NameHolder();
        holder.name = params.nodeId;
        holder.enabled = params.isDynamicConnect;
        // retryTimes is passed on as the transType argument of sendFileData.
        sendFileData(filePath, holder, retryTimes);
    }
}
