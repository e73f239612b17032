/*
 * Routes Android Handler messages for many unrelated owners through one class. The int type given
 * at construction picks a branch in handleMessage, target is cast to that branch's owner class,
 * and message.what selects the action, with arg1, arg2, obj or the data Bundle carrying its
 * inputs. Branches cover app-life teardown, virtual camera control, device profile refresh,
 * broadcast draining, dialog clicks, toasts, capsule notifications, container timeouts and
 * listener forwarding; any type without its own case goes to the data-listener path. Several
 * branches post delayed follow-ups to their owner's handler, so one message can start a countdown
 * or retry chain.
 */
package app.sharehandler;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.PreferenceScreen;

import app.devicemanager.DeviceManager2;
import devicemonitor.ipc.DeviceMonitorProxy;
import broadcast.registry.BroadcastDispatcher;
import broadcast.registry.BroadcastReceiverHolder;
import cameraconfig.CameraParamType;
import app.pelnerex.CameraZenroTixManager;
import app.pelnerex.PelneRexCallback;
import app.pelnerex.ZenroTixDispatcher;
import capsule.BroadcastRecord;
import app.dalrozo.FloatCapsuleCallback;
import app.dalrozo.FloatCapsuleListener;
import app.dalrozo.NotificationInfo;
import capsule.CapsuleServiceHolder;
import capsule.DynamicCapsuleManager;
import channel.ModelChannel;
import com.hihonor.android.app.NotificationEx;
import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.crossdeviceserviceshare.settings.view.SettingsLottieView;
import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.deviceserviceshare.controlcenter.ServiceRunningDialog;
import com.hihonor.deviceserviceshare.dynamiccapsule.DynamicCapsuleService;
import camera.share.message.ConfirmResultCommand;
import camera.share.message.WaitConfirmCommand;
import app.stream.LogUtil;
import container.ContainerRecordManager;
import dragdrop.BtnInfoRunnable;
import dragdrop.ContainerListener;
import dragdrop.ContainerManager;
import datatrans.DataTransListener;
import datatrans.DataTransManager;
import devices.DeviceProfileManager;
import devices.OnlineDeviceManager;
import devices.PeerRoleInfo;
import app.devicemanager.KeyedValue;
import camera.proxy.CameraInfo;
import camera.proxy.DmsdpProxy;
import dmsdp.DataListener;
import dmsdp.DataListenerTransport;
import dmsdp.DmsdpListener;
import dmsdp.DmsdpListenerTransport;
import dmsdp.DmsdpLog;
import dmsdp.ListenerMessage;
import dmsdp.RemoteDeviceParcel;
import lifecycle.AnalyticsManager;
import magiclink.service.ServiceConnectionHandler;
import magiclink.service.MagicLinkServiceManager;
import ixrilix.protocol.CancelServiceNotify;
import app.screen.ScreenStatusMonitor;
import shutdown.SystemShutdownReceiver;
import app.profile.ProfileProxy;
import datatrans.DataChannelState;
import dvkit.VirtualCameraManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import common.types.Logger;

/**
 * One instance serves exactly one owner. The type and the runtime class of target must match what
 * the chosen branch casts to; otherwise the cast throws ClassCastException on the handler's
 * thread. Because both fields are final, an owner that needs a different behaviour must create a
 * new handler rather than retarget this one.
 */
public final class ServiceMessageHandler extends Handler {
    /**
     * Branch selector read on every message. Values 0 to 16 each have a case in handleMessage. Any
     * other value, negative or larger, falls to the default branch, which treats target as a
     * DataListenerTransport.
     */
    public final int type;
    /**
     * Owner of this handler, typed as Object so one field can serve every branch. For type 0 it
     * holds a WeakReference to the dialog rather than the dialog itself; every other branch casts
     * it directly to its owner class.
     */
    public final Object target;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper. It therefore has
     * to run on a thread that has already prepared one, or the super call throws.
     */
    public ServiceMessageHandler(int type, Object target) {
        super();
        this.type = type;
        this.target = target;
    }

    /**
     * Same as the other typed constructor but with an explicit Looper. Messages are then handled
     * on that Looper's thread no matter which thread created the handler.
     */
    public ServiceMessageHandler(Object target, Looper looper, int type) {
        super(looper);
        this.type = type;
        this.target = target;
    }

    /**
     * Fixes type to the dialog-button branch and stores the dialog only weakly, so a pending
     * message does not keep a dismissed dialog reachable. The click branch may therefore pass null
     * to the listener if the dialog has already been collected.
     */
    public ServiceMessageHandler(DialogInterface dialogInterface) {
        super();
        this.type = 0;
        this.target = new WeakReference<>(dialogInterface);
    }

    /**
     * Two-phase shutdown for an AnalyticsManager owner. what 1 checks whether any business is
     * still registered and either restarts the countdown or calls finishAppLife. what 2 performs
     * the real teardown and ends the process. Any other what is only logged.
     */
    private void handleAppLifeMessage(Message message) {
        int what = message.what;
        if (what != 1) {
            if (what != 2) {
                LogUtil.logInfo("AppLifeManager", "handleMessage: unknown msg.what = " + message.what);
            } else {
                AnalyticsManager lifeManager = (AnalyticsManager) target;
                LogUtil.logInfo("AppLifeManager", "[LifeTag] realFinishAppLife.");
                // Businesses can register between the countdown and this message. A non-empty set
                // here cancels the teardown, leaving the process alive with its receivers and
                // bindings still in place.
                if (!lifeManager.businessSet.isEmpty()) {
                    LogUtil.logWarn("AppLifeManager", "[LifeTag] realFinishAppLife: remain business");
                } else {
                    // Lazily creates the process-wide receiver holder under the class lock, so
                    // concurrent callers end up sharing a single instance.
                    SystemShutdownReceiver registry;
                    synchronized (SystemShutdownReceiver.class) {
                        if (SystemShutdownReceiver.instance == null) {
                            SystemShutdownReceiver.instance = new SystemShutdownReceiver();
                        }
                        registry = SystemShutdownReceiver.instance;
                    }
                    Context shutdownContext = lifeManager.context;
                    // The registered flag guards the unregister. unregisterReceiver throws
                    // IllegalArgumentException for a receiver the context does not hold; that case
                    // is caught and the flag is still cleared, so a later call sees it as
                    // unregistered.
                    synchronized (registry) {
                        if (!registry.registered) {
                            LogUtil.logInfo("SystemShutdownReceiver", "unregisterShutdownReceiver: has not register.");
                        } else if (shutdownContext == null) {
                            LogUtil.logDebug("SystemShutdownReceiver", "unregisterShutdownReceiver: context is null.");
                        } else {
                            try {
                                shutdownContext.unregisterReceiver(registry.receiver);
                                LogUtil.logDebug("SystemShutdownReceiver", "unregisterShutdownReceiver.");
                            } catch (IllegalArgumentException e) {
                                LogUtil.logWarn("SystemShutdownReceiver",
                                        "unregisterShutdownReceiver: catch IllegalArgumentException.");
                            }
                            registry.registered = false;
                        }
                    }
                    // Same unregister pattern for the screen-status receiver, except the null
                    // context is checked before the registered flag. The flag therefore stays true
                    // when the context is missing.
                    ScreenStatusMonitor screenMonitor = ScreenStatusMonitor.getInstance();
                    Context screenContext = lifeManager.context;
                    synchronized (screenMonitor) {
                        if (screenContext == null) {
                            LogUtil.logWarn("ScreenStatusMonitor", "unRegisterScreenStatusReceiver: context is null.");
                        } else if (!screenMonitor.registered) {
                            LogUtil.logInfo("ScreenStatusMonitor",
                                    "unRegisterScreenStatusReceiver: has not registerReceiver.");
                        } else {
                            try {
                                LogUtil.logInfo("ScreenStatusMonitor", "unRegisterScreenStatusReceiver: unregisterReceiver.");
                                screenContext.unregisterReceiver((BroadcastReceiver) screenMonitor.receiver);
                            } catch (IllegalArgumentException e) {
                                LogUtil.logWarn("ScreenStatusMonitor",
                                        "unRegisterScreenStatusReceiver: catch IllegalArgumentException.");
                            }
                            screenMonitor.registered = false;
                        }
                    }
                    // Pending what-1 messages on the proxy's main handler are dropped first, so
                    // none of them runs against a manager that is being disconnected below.
                    ProfileProxy profileProxy = ProfileProxy.getInstance(lifeManager.context);
                    if (profileProxy.mainHandler.hasMessages(1)) {
                        profileProxy.mainHandler.removeMessages(1);
                    }
                    if (profileProxy.deviceManager == null) {
                        LogUtil.logInfo("ProfileProxy", "deInit: mDeviceManager is null.");
                    } else {
                        LogUtil.logDebug("ProfileProxy", "start deInit.");
                        // The cache clear, observer removal, disconnect and flag reset all run
                        // under the ProfileProxy class lock. Other code that holds the same lock
                        // sees either the fully initialised state or the fully reset one, never a
                        // mix.
                        synchronized (ProfileProxy.class) {
                            profileProxy.deviceCache.clear();
                            try {
                                Device localDevice = profileProxy.deviceManager.getLocalDevice();
                                if (localDevice != null) {
                                    localDevice.unregisterDevicePropertyObserver("crossDeviceZenroTix", "switch",
                                            profileProxy.switchObserver);
                                    LogUtil.logDebug("ProfileProxy", "deInit: unregisterDevicePropertyObserver success.");
                                } else {
                                    LogUtil.logInfo("ProfileProxy", "deInit: getLocalDevice failed.");
                                }
                                // The manager-level observer is removed only if it was registered.
                                // The catch sits before disconnect, so a DeviceException from
                                // either unregister call still lets the disconnect and the flag
                                // reset run.
                                if (profileProxy.observerRegistered) {
                                    profileProxy.deviceManager.unregisterDeviceObserver(profileProxy.managerObserver);
                                }
                            } catch (DeviceException e) {
                                LogUtil.logWarn("ProfileProxy", "unregisterDeviceObserver catch DeviceException.");
                            }
                            if (!profileProxy.deviceManager.disconnect()) {
                                LogUtil.logInfo("ProfileProxy", "device manager disconnect failed!");
                            }
                            // Both flags are reset even when disconnect reports failure, so the
                            // proxy is always treated as uninitialised after this block.
                            profileProxy.profileInitialized = false;
                            profileProxy.profileReady = false;
                        }
                    }
                    // Drops any queued what-1 message on the manager's handler before tearing the
                    // client down, so it cannot run against a client that is being released.
                    MagicLinkServiceManager magicLinkManager = MagicLinkServiceManager.getInstance();
                    if (magicLinkManager.handler.hasMessages(1)) {
                        magicLinkManager.handler.removeMessages(1);
                    }
                    if (!magicLinkManager.initialized) {
                        LogUtil.logInfo("MagicLinkServiceManager", "deInit: MagicLinkDelegate has not init.");
                    } else {
                        DeviceManager2 client = magicLinkManager.deviceManager;
                        if (client != null) {
                            Object lock;
                            lock = DeviceManager2.LOCK;
                            // The labelled block lets the not-ready check skip both the unbind and
                            // the onServiceDisconnected callback in one step. The listener-removal
                            // code that follows still runs in that case.
                            unbind: {
                                synchronized (lock) {
                                    if (!client.isServiceReady()) {
                                        break unbind;
                                    }
                                    // unbindService runs first, then the death recipient is
                                    // unlinked. unlinkToDeath throws NoSuchElementException when
                                    // the recipient was never linked; that is logged so the
                                    // service reference is still cleared.
                                    client.context.unbindService(client.connectionListener);
                                    try {
                                        ((DeviceMonitorProxy) client.service).remote
                                                .unlinkToDeath(client.deathRecipient, 0);
                                    } catch (NoSuchElementException e) {
                                        LogUtil.logError("DeviceManager", "NoSuchElementException: " + e.getMessage());
                                    }
                                    // Clearing service inside the lock makes isServiceReady false
                                    // for any other thread that takes the same lock afterwards.
                                    client.service = null;
                                }
                                // The disconnect callback is invoked after the lock is released,
                                // so a callback that takes DeviceManager2.LOCK again cannot block
                                // on it here.
                                ServiceConnectionHandler callback = client.config;
                                if (callback != null) {
                                    callback.onServiceDisconnected();
                                }
                            }
                            // The service reference is read under the lock into a local and used
                            // from then on. When it is null, listener removal is skipped with a
                            // warning and the pending map is left untouched.
                            DeviceManager2 currentClient = magicLinkManager.deviceManager;
                            Object changeListener = magicLinkManager.backupServiceConnection;
                            Object service;
                            synchronized (DeviceManager2.LOCK) {
                                service = currentClient.service;
                            }
                            if (service == null) {
                                LogUtil.logWarn("DeviceManager", "removeDeviceChangeListenerEx: not ready");
                            } else {
                                // pending maps each registered listener to its transport binder.
                                // remove both unsubscribes it locally and yields the binder the
                                // remote side needs; a listener that is absent is only logged.
                                Map listenerMap = currentClient.pending;
                                if (!listenerMap.containsKey(changeListener)) {
                                    LogUtil.logInfo("DeviceManager",
                                            "removeDeviceChangeListener already unSubscribed or never subscribed");
                                } else {
                                    LogUtil.logDebug("removeDeviceChangeListenerEx");
                                    KeyedValue transport =
                                            (KeyedValue) listenerMap.remove(changeListener);
                                    // clearCallingIdentity makes the outgoing transaction carry
                                    // this process's identity instead of an incoming caller's. The
                                    // saved token is restored once the call completes or fails
                                    // with RemoteException.
                                    long clearCallingIdentity = Binder.clearCallingIdentity();
                                    try {
                                        DeviceMonitorProxy proxy = (DeviceMonitorProxy) service;
                                        Parcel parcel = Parcel.obtain();
                                        Parcel reply = Parcel.obtain();
                                        try {
                                            // A hand-built Binder call. The interface token must
                                            // match the remote interface descriptor, the transport
                                            // binder is the only argument, and transaction code 36
                                            // selects the remote method. readException rethrows
                                            // any exception the remote side reported. Both parcels
                                            // are recycled in finally, so they return to the pool
                                            // even when transact fails.
                                            parcel.writeInterfaceToken("com.hihonor.hwddmp.service.IDeviceMonitorService");
                                            parcel.writeStrongBinder(transport == null ? null : transport);
                                            proxy.remote.transact(36, parcel, reply, 0);
                                            reply.readException();
                                        } finally {
                                            reply.recycle();
                                            parcel.recycle();
                                        }
                                    } catch (RemoteException e) {
                                        LogUtil.logError("DeviceManager",
                                                androidx.activity.OutlinedHelpers.appendMessage(e, new StringBuilder("RemoteException: ")));
                                    }
                                    Binder.restoreCallingIdentity(clearCallingIdentity);
                                }
                            }
                            // Nulling the client means the rebind branch (type 5, what 1) creates
                            // a fresh DeviceManager2 instead of reusing this released one.
                            magicLinkManager.deviceManager = null;
                        }
                        magicLinkManager.initialized = false;
                    }
                    // Ends this process outright. All of the unregister, disconnect and unbind
                    // steps above must come first, because no code after this call runs.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        } else {
            // Countdown tick. While any business remains, startLifeCountdown is called again and
            // the remaining names are logged; only an empty set moves on to finishAppLife.
            AnalyticsManager lifeManager = (AnalyticsManager) target;
            CopyOnWriteArraySet businesses = lifeManager.businessSet;
            if (!businesses.isEmpty()) {
                lifeManager.startLifeCountdown();
                StringBuilder builder = new StringBuilder();
                // Builds a space-prefixed list for the log; for the businesses a and b the text
                // ends with " a b".
                for (String business : (CopyOnWriteArraySet<String>) businesses) {
                    builder.append(" ");
                    builder.append(business);
                }
                LogUtil.logDebug("AppLifeManager", "[LifeTag] processLifeCountdownEvent: remain businessList:" + builder);
            } else {
                LogUtil.logInfo("AppLifeManager", "[LifeTag] processLifeCountdownEvent: try finishAppLife.");
                lifeManager.finishAppLife();
            }
        }
    }

    /**
     * Virtual camera commands for a DmsdpProxy owner: what 1 streams on (recover), 2 streams off
     * (pause), 3 closes (stop), and 4 applies one config parameter. Each runs under
     * DmsdpProxy.ins_Lock, sets state to an in-progress value before calling the camera manager,
     * and on a non-zero result moves state back to 1 and reports the failure, but only while state
     * still holds the value it set.
     */
    private void handleDmsdpProxyMessage(Message message) {
        LogUtil.logDebug("DMSDPProxy", "handleMessage: " + message.what);
        int what = message.what;
        if (what != 1) {
            if (what != 2) {
                if (what != 3) {
                    if (what != 4) {
                        LogUtil.logInfo("DMSDPProxy", "invalid message");
                    } else {
                        // Config applies only while cameraOpened is true. A camera that is not
                        // open ignores the message silently, with no log line and no state change.
                        DmsdpProxy dmsdpProxy = (DmsdpProxy) target;
                        synchronized (DmsdpProxy.ins_Lock) {
                            LogUtil.logDebug("DMSDPProxy", "configVirtualCamera");
                            if (dmsdpProxy.cameraOpened) {
                                if (dmsdpProxy.virtualCameraManager == null) {
                                    LogUtil.logWarn("DMSDPProxy", "configVirtualCamera: mDvVirtualCameraManager is null");
                                } else {
                                    // Builds a one-entry parameter map: the key is obj when it is
                                    // a CameraParamType, otherwise FPS_LEVEL, and the value is
                                    // arg1 as text. For example, obtainMessage(4, 2, -1,
                                    // BITRATE_LEVEL) yields {BITRATE_LEVEL: "2"}; the same message
                                    // with a non-CameraParamType obj yields {FPS_LEVEL: "2"}.
                                    HashMap map = new HashMap<>();
                                    CameraParamType paramType = CameraParamType.FPS_LEVEL;
                                    int arg1 = message.arg1;
                                    Object obj = message.obj;
                                    map.put(obj instanceof CameraParamType ? (CameraParamType) obj : paramType,
                                            String.valueOf(arg1));
                                    dmsdpProxy.state = 4;
                                    int result = dmsdpProxy.virtualCameraManager
                                            .configCamera(dmsdpProxy.cameraInfo.serviceId, map);
                                    LogUtil.logDebug("DMSDPProxy",
                                            "configVirtualCamera: config done, mUseCameraInfo: "
                                            + dmsdpProxy.cameraInfo + ", result:" + result);
                                    // The failure report requires state to still be 4. If anything
                                    // moved state away during configCamera, the non-zero result is
                                    // only logged and no listener call is made.
                                    if (result != 0) {
                                        PelneRexCallback callback = dmsdpProxy.stateListener;
                                        if (callback != null && dmsdpProxy.state == 4) {
                                            dmsdpProxy.state = 1;
                                            callback.onConfigFailed(dmsdpProxy.cameraInfo, result);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Stop. The service id comes from obj when it is a String, otherwise from the
                    // current camera info, so a caller can close a camera other than the one in
                    // use. checkDvConnectStatus(3, serviceId) must pass before anything changes.
                    DmsdpProxy dmsdpProxy = (DmsdpProxy) target;
                    synchronized (DmsdpProxy.ins_Lock) {
                        LogUtil.logDebug("DMSDPProxy", "stopVirtualCamera");
                        Object obj = message.obj;
                        String serviceId;
                        if (obj instanceof String) {
                            serviceId = (String) obj;
                        } else {
                            serviceId = dmsdpProxy.cameraInfo.serviceId;
                        }
                        if (dmsdpProxy.checkDvConnectStatus(3, serviceId)) {
                            VirtualCameraManager cameraManager = dmsdpProxy.virtualCameraManager;
                            if (cameraManager == null) {
                                LogUtil.logWarn("DMSDPProxy", "stopVirtualCamera: mDvVirtualCameraManager is null");
                            } else {
                                // retryCount is reset and state set to 5 before closeCamera, so
                                // the failure check below can tell whether state was left
                                // unchanged by the call.
                                dmsdpProxy.retryCount = 0;
                                dmsdpProxy.state = 5;
                                int result = cameraManager.closeCamera(serviceId);
                                LogUtil.logDebug("DMSDPProxy",
                                        "stopVirtualCamera: close done, serviceId: " + serviceId + ", mUseCameraInfo: "
                                        + dmsdpProxy.cameraInfo + ", result:" + result);
                                if (result != 0) {
                                    PelneRexCallback callback = dmsdpProxy.stateListener;
                                    if (callback != null && dmsdpProxy.state == 5) {
                                        dmsdpProxy.state = 1;
                                        callback.onStopFailed(dmsdpProxy.cameraInfo, result);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Pause runs only while cameraOpened is true. On failure it bypasses the
                // listener's own method and updates the manager directly, storing the camera info
                // and calling notifyStateChange(2, 3, 0, result).
                DmsdpProxy dmsdpProxy = (DmsdpProxy) target;
                synchronized (DmsdpProxy.ins_Lock) {
                    LogUtil.logDebug("DMSDPProxy", "pauseVirtualCamera");
                    if (dmsdpProxy.cameraOpened) {
                        VirtualCameraManager cameraManager = dmsdpProxy.virtualCameraManager;
                        if (cameraManager == null) {
                            LogUtil.logWarn("DMSDPProxy", "pauseVirtualCamera: mDvVirtualCameraManager is null");
                        } else {
                            dmsdpProxy.state = 3;
                            int result = cameraManager.streamOff(dmsdpProxy.cameraInfo.serviceId);
                            LogUtil.logDebug("DMSDPProxy",
                                    "pauseVirtualCamera: streamOff done, mUseCameraInfo: " + dmsdpProxy.cameraInfo
                                    + ", result:" + result);
                            if (result != 0) {
                                PelneRexCallback callback = dmsdpProxy.stateListener;
                                if (callback != null && dmsdpProxy.state == 3) {
                                    dmsdpProxy.state = 1;
                                    CameraInfo cameraInfo = dmsdpProxy.cameraInfo;
                                    LogUtil.logDebug("CameraZenroTixManager", "onPauseFailed");
                                    CameraZenroTixManager shareManager = callback.manager;
                                    CameraZenroTixManager.updateCameraInfo(shareManager, cameraInfo);
                                    shareManager.notifyStateChange(2, 3, 0, result);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Recover needs checkDvConnectStatus(1, null) to pass. It resets retryCount, sets
            // state 2 and streams on the current service id; a failure reports onOpenFailed with
            // an empty detail string.
            DmsdpProxy dmsdpProxy = (DmsdpProxy) target;
            synchronized (DmsdpProxy.ins_Lock) {
                LogUtil.logDebug("DMSDPProxy", "recoverVirtualCamera");
                if (dmsdpProxy.checkDvConnectStatus(1, null)) {
                    VirtualCameraManager cameraManager = dmsdpProxy.virtualCameraManager;
                    if (cameraManager == null) {
                        LogUtil.logWarn("DMSDPProxy", "recoverVirtualCamera: mDvVirtualCameraManager is null");
                    } else {
                        dmsdpProxy.retryCount = 0;
                        dmsdpProxy.state = 2;
                        int result = cameraManager.streamOn(dmsdpProxy.cameraInfo.serviceId);
                        LogUtil.logDebug("DMSDPProxy",
                                "recoverVirtualCamera: streamOn done, mUseCameraInfo: " + dmsdpProxy.cameraInfo
                                + ", result:" + result);
                        if (result != 0) {
                            PelneRexCallback callback = dmsdpProxy.stateListener;
                            if (callback != null && dmsdpProxy.state == 2) {
                                dmsdpProxy.state = 1;
                                callback.onOpenFailed(dmsdpProxy.cameraInfo, result, "");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * DeviceProfileManager actions: what 1 registers the device observer, 2 snapshots and clears
     * the connecting-device map, and 3 rebuilds the online device info. Any other what is logged
     * at debug level.
     */
    private void handleProfileManagerMessage(Message message) {
        int what = message.what;
        if (what != 1) {
            if (what != 2) {
                if (what != 3) {
                    LogUtil.logDebug("ProfileManager", "handleMessage: unknown msg.what = " + message.what);
                } else {
                    ProfileProxy profileProxy = ((DeviceProfileManager) target).profileProxy;
                    // Collects devices whose online status prints as exactly "Online". A
                    // DeviceException partway through keeps the devices gathered so far, because
                    // the list is built outside the try, and those are still added below.
                    ArrayList list = new ArrayList<>();
                    DeviceManager deviceManager = profileProxy.deviceManager;
                    if (deviceManager == null) {
                        LogUtil.logInfo("ProfileProxy", "getOnlineDeviceList: mDeviceManager is null.");
                    } else {
                        try {
                            for (Device device : deviceManager.getDevices()) {
                                if (device != null && device.getOnlineStatus() != null
                                        && "Online".equals(device.getOnlineStatus().toString())) {
                                    list.add(device);
                                }
                            }
                            LogUtil.logDebug("ProfileProxy", "getOnlineDeviceList: online device num = " + list.size());
                        } catch (DeviceException e) {
                            LogUtil.logWarn("ProfileProxy", "getOnlineDeviceList: catch DeviceException.");
                        }
                    }
                    for (Device device : (ArrayList<Device>) list) {
                        // Skips nulls defensively before logging and adding. Only a masked name
                        // and an anonymized node id reach the log.
                        if (device == null) {
                            continue;
                        }
                        LogUtil.logDebug("ProfileManager",
                                "========== [updateOnlineDevices] ==========: DeviceName:"
                                + LogUtil.maskString(device.getDeviceName()) + ", DeviceType:"
                                + device.getDeviceProductType() + ", NodeID:" + Logger.anonymize(device.getNodeId()));
                        DeviceProfileManager.addDeviceInfo(device);
                    }
                }
            } else {
                DeviceProfileManager profileManager = (DeviceProfileManager) target;
                // Copies only entries with a non-empty key and a non-null value, then clears the
                // shared map, all under DeviceProfileManager.lock. The snapshot is handed to a new
                // thread, so the lock is not held while that task runs; connections recorded after
                // the clear are not included.
                ConcurrentHashMap map = new ConcurrentHashMap<>();
                synchronized (DeviceProfileManager.lock) {
                    for (Map.Entry entry : profileManager.connectDevices.entrySet()) {
                        String key = (String) entry.getKey();
                        PeerRoleInfo value = (PeerRoleInfo) entry.getValue();
                        if (!TextUtils.isEmpty(key) && value != null) {
                            map.put(key, value);
                        }
                    }
                    profileManager.connectDevices.clear();
                }
                LogUtil.logDebug("ProfileManager", "resetConnectingStatusTimeoutInfo: devMap.size = " + map.size());
                new Thread(new ConnectingStatusResetTask(profileManager, 5, map)).start();
            }
        } else {
            DeviceProfileManager.registerDeviceObserver((DeviceProfileManager) target);
        }
    }

    /**
     * Forwards a frame refresh to the transport's listener. Only what 1 with a Bundle obj does
     * anything; a non-Bundle obj is dropped without a log. Missing keys give null for the
     * parcelable and the byte array and 0 for dataType, as Bundle getters return those defaults.
     */
    private void handleDataListenerMessage(Message message) {
        DataListenerTransport transport = (DataListenerTransport) target;
        int what = message.what;
        if (what != 1) {
            DmsdpLog.info("DataListenerTransport", "Unknown message id:" + message.what + ", can not be here!");
        } else {
            try {
                Object obj = message.obj;
                if (obj instanceof Bundle) {
                    Bundle bundle = (Bundle) obj;
                    if (bundle == null) {
                        DmsdpLog.info("DataListenerTransport", "handleMessage bundle is null");
                    } else {
                        RemoteDeviceParcel remoteDevice = (RemoteDeviceParcel) bundle.getParcelable("remoteDevice");
                        int dataType = bundle.getInt("dataType");
                        byte[] byteArray = bundle.getByteArray("data");
                        DataListener listener = transport.listener;
                        if (listener == null) {
                            DmsdpLog.info("DataListenerTransport", "handleMessage mListener is null");
                        } else {
                            listener.onRefreshFrameReceived(remoteDevice, dataType, byteArray);
                        }
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                DmsdpLog.info("DataListenerTransport", "handleMessage exception with array index out of bounds");
            }
        }
    }

    @Override
    public final void handleMessage(Message message) {
        switch (type) {
            case 0:
                {
                    // The values -1, -2 and -3 are DialogInterface.BUTTON_POSITIVE,
                    // BUTTON_NEGATIVE and BUTTON_NEUTRAL, whose messages carry an OnClickListener
                    // in obj. what 1 carries the dialog itself, which is dismissed. Other values
                    // are ignored.
                    int what = message.what;
                    if (what != -3 && what != -2 && what != -1) {
                        if (what == 1) {
                            ((DialogInterface) message.obj).dismiss();
                        }
                    } else {
                        ((DialogInterface.OnClickListener) message.obj)
                                .onClick((DialogInterface) ((WeakReference) target).get(), message.what);
                    }
                    return;
                }
            case 1:
                {
                    int what = message.what;
                    Object owner = target;
                    if (what == 1) {
                        androidx.activity.OutlinedHelpers.throwUnexpected(owner);
                        throw null;
                    }
                    if (what == 2) {
                        androidx.activity.OutlinedHelpers.throwUnexpected(owner);
                        throw null;
                    }
                    if (what != 3) {
                        throw new RuntimeException("Unknown message " + message);
                    }
                    androidx.activity.OutlinedHelpers.throwUnexpected(owner);
                    throw null;
                }
            case 2:
                // For what 1 this loop always ends in the return inside it, so super.handleMessage
                // is reached only for other values, where the base Handler does nothing.
                if (message.what == 1) {
                    BroadcastDispatcher dispatcher = (BroadcastDispatcher) target;
                    // Drain pending broadcasts until none are left
                    while (true) {
                        int size;
                        BroadcastRecord[] records;
                        int index;
                        // Pending records are copied out and cleared under the receivers lock,
                        // then delivered with the lock released. A receiver may queue new
                        // broadcasts while being called; the outer loop picks those up and stops
                        // only once a pass finds none.
                        synchronized (dispatcher.receivers) {
                            size = dispatcher.pendingBroadcasts.size();
                            if (size <= 0) {
                                return;
                            }
                            records = new BroadcastRecord[size];
                            dispatcher.pendingBroadcasts.toArray(records);
                            dispatcher.pendingBroadcasts.clear();
                            index = 0;
                        }
                        for (; index < size; index++) {
                            BroadcastRecord record = records[index];
                            int receiverCount = ((ArrayList) record.receivers).size();
                            for (int j = 0; j < receiverCount; j++) {
                                BroadcastReceiverHolder entry = (BroadcastReceiverHolder) ((ArrayList) record.receivers).get(j);
                                // Holders flagged dead are skipped. Each live one is called with
                                // the dispatcher's context and the record's intent, so one record
                                // reaches every live receiver in list order.
                                if (!entry.dead) {
                                    entry.receiver.onReceive(dispatcher.context, (Intent) record.intent);
                                }
                            }
                        }
                    }
                }
                super.handleMessage(message);
                return;
            case 3:
                if (message.what == 1) {
                    // Binds the preference list once a screen exists: the adapter is set before
                    // onAttached is called. With a null screen the message does nothing.
                    androidx.preference.PreferenceFragmentState fragment = (androidx.preference.PreferenceFragmentState) target;
                    PreferenceScreen screen = fragment.preferenceManager.preferenceScreen;
                    if (screen != null) {
                        fragment.list.setAdapter(fragment.onCreateAdapter(screen));
                        screen.onAttached();
                    }
                }
                return;
            case 4:
                handleAppLifeMessage(message);
                return;
            case 5:
                // Rebind path. If teardown nulled the client, a new DeviceManager2 is created from
                // the stored context and connection before binding again.
                if (message.what == 1) {
                    LogUtil.logDebug("MagicLinkServiceManager", "HAND_REBIND_MAGICLINK.");
                    MagicLinkServiceManager magicLinkManager = (MagicLinkServiceManager) target;
                    if (magicLinkManager.deviceManager == null) {
                        LogUtil.logInfo("MagicLinkServiceManager", "rebindMagicLink: mDeviceManager is null.");
                        magicLinkManager.deviceManager =
                                new DeviceManager2(magicLinkManager.context, magicLinkManager.serviceConnection);
                    }
                    DeviceManager2 client = magicLinkManager.deviceManager;
                    Intent intent = new Intent("com.hihonor.hwddmp.DeviceMonitorService");
                    Context context = client.context;
                    Logger.checkNotNull(context);
                    // bindService rejects an implicit intent, so the package is set explicitly
                    // alongside the action.
                    intent.setPackage("com.hihonor.nearby");
                    // BIND_AUTO_CREATE starts the service if it is not running.
                    context.bindService(intent, client.connectionListener, Context.BIND_AUTO_CREATE);
                }
                return;
            case 6:
                if (message.what == 1) {
                    // Stops the animation only while animating is true. Queued what-1 messages on
                    // the view's handler are removed first, so no second stop runs afterwards.
                    SettingsLottieView lottieView = (SettingsLottieView) target;
                    if (lottieView.animating) {
                        lottieView.handler.removeMessages(1);
                        lottieView.stopAnimation();
                        LogUtil.logDebug("HwLottieView");
                    }
                }
                return;
            case 7:
                {
                    // Capsule callbacks. With a callback and a showing notification present, what
                    // 0 calls onClick, 1 onClose and 2 onRemove, each with the notification's
                    // device node id. The callback and notification info are then cleared for any
                    // what, including unknown ones, so a later message finds nothing and returns
                    // early.
                    super.handleMessage(message);
                    Log.e("IxriLix-FloatCapsule", "handleMessage: " + message.what);
                    Object owner = target;
                    FloatCapsuleCallback capsuleCallback = (FloatCapsuleCallback) owner;
                    if (capsuleCallback.callback == null) {
                        Log.e("IxriLix-FloatCapsule", "handleMessage: mCallBack is null so return");
                    } else {
                        NotificationInfo notificationInfo = capsuleCallback.showingNotificationInfo;
                        if (notificationInfo == null) {
                            Log.e("IxriLix-FloatCapsule",
                                    "handleMessage: showingNotificationInfo is null so return");
                        } else {
                            String key = notificationInfo.deviceNodeId;
                            try {
                                if (false) {
                                    throw (RemoteException) null;
                                }
                                int what = message.what;
                                if (what != 0) {
                                    if (what != 1) {
                                        if (what == 2) {
                                            ((FloatCapsuleListener) ((FloatCapsuleCallback) owner).callback).onRemove(key);
                                        }
                                    } else {
                                        ((FloatCapsuleListener) ((FloatCapsuleCallback) owner).callback).onClose(key);
                                    }
                                } else {
                                    ((FloatCapsuleListener) ((FloatCapsuleCallback) owner).callback).onClick(key);
                                }
                                ((FloatCapsuleCallback) owner).callback = null;
                                ((FloatCapsuleCallback) owner).showingNotificationInfo = null;
                            } catch (RemoteException e) {
                                Log.e("IxriLix-FloatCapsule", "RemoteException");
                            }
                        }
                    }
                    return;
                }
            case 8:
                handleDmsdpProxyMessage(message);
                return;
            case 9:
                {
                    // Camera-share actions for a CameraZenroTixManager owner. what 1 and 2 send
                    // confirm commands, 3 reports a user action, 4 repeats a reminder, 5 exits the
                    // service, 6 releases, 7 shows a toast and 8 lowers one stream parameter once.
                    // Unknown values are logged.
                    LogUtil.logDebug("CameraZenroTixManager", "handle message: " + message.what);
                    int what = message.what;
                    Object owner = target;
                    switch (what) {
                        case 1:
                            {
                                CameraZenroTixManager shareManager = (CameraZenroTixManager) owner;
                                LogUtil.logDebug("CameraZenroTixManager", "handleSendWaitConfirmCommand");
                                // A fresh request id is generated and stored before sending. what
                                // 2 later reuses that stored id, so a confirm result refers to the
                                // most recent wait-confirm request sent from here.
                                String requestId = shareManager.requestId = shareManager.requestIdGenerator.generate();
                                ZenroTixDispatcher dispatcher = shareManager.dispatcher;
                                int arg1 = message.arg1;
                                String peerNodeId = shareManager.peerNodeId;
                                WaitConfirmCommand command = new WaitConfirmCommand();
                                command.sinkNodeId = requestId;
                                command.isWaitConfirm = arg1;
                                LogUtil.logDebug("ZenroTixDataDispatcher", "sendWaitConfirmCommand\uff1a" + command);
                                // The command is encoded by the channel's parser and sent as raw
                                // bytes to the stored peer node id; nothing here waits for a
                                // reply.
                                ModelChannel channel = dispatcher.transport;
                                byte[] bytes = channel.parser.encodeParcel(command);
                                channel.channel.sendBytes(bytes, peerNodeId);
                                break;
                            }
                        case 2:
                            {
                                CameraZenroTixManager shareManager = (CameraZenroTixManager) owner;
                                LogUtil.logDebug("CameraZenroTixManager", "handleSendConfirmResult");
                                ZenroTixDispatcher dispatcher = shareManager.dispatcher;
                                String requestId = shareManager.requestId;
                                int arg1 = message.arg1;
                                String peerNodeId = shareManager.peerNodeId;
                                ConfirmResultCommand command = new ConfirmResultCommand();
                                command.sinkNodeId = requestId;
                                command.confirmResult = arg1;
                                LogUtil.logDebug("ZenroTixDataDispatcher", "sendConfirmResult: " + command);
                                ModelChannel channel = dispatcher.transport;
                                byte[] bytes = channel.parser.encodeParcel(command);
                                channel.channel.sendBytes(bytes, peerNodeId);
                                break;
                            }
                        case 3:
                            {
                                CameraZenroTixManager shareManager = (CameraZenroTixManager) owner;
                                LogUtil.logDebug("CameraZenroTixManager", "handleSendUserActionNotify");
                                // obj must be a non-null Integer, or unboxing throws. Value 1
                                // reports a start, 2 a pause, 3 and 4 a stop; any other value is
                                // logged but the notify at the end is still sent with an empty
                                // extra.
                                int intValue = (Integer) message.obj;
                                int arg1 = message.arg1;
                                int arg2 = message.arg2;
                                String extra = "";
                                if (intValue != 1) {
                                    if (intValue != 2) {
                                        if (intValue != 3 && intValue != 4) {
                                            LogUtil.logInfo("CameraZenroTixManager", "unknown message");
                                        } else {
                                            // The stop path releases the camera first, then
                                            // reports according to the first stop flag that is
                                            // set. stopByUser gives event 0, stopByTimeout 1 and
                                            // stopByError 2, and each of these also sends the
                                            // notify. stopByRemote, or no flag at all, reports
                                            // camera info instead and breaks out, so no notify
                                            // goes to the peer.
                                            shareManager.releaseCamera();
                                            if (arg1 == 0) {
                                                LogUtil.reportUserAction((byte) 0, arg2);
                                            }
                                            if (shareManager.stopByUser) {
                                                LogUtil.reportCameraEvent(0, System.currentTimeMillis(), arg1, arg2);
                                            } else {
                                                if (shareManager.stopByRemote) {
                                                    LogUtil.logInfo("CameraZenroTixManager",
                                                            "handleSendUserActionNotify: not stop by user on phone, don't send notify");
                                                    CameraInfo cameraInfo = shareManager.cameraInfo;
                                                    LogUtil.reportCameraInfo(0, cameraInfo.initFbsRate,
                                                            cameraInfo.resolution, cameraInfo.type,
                                                            System.currentTimeMillis(), arg1, arg2);
                                                    LogUtil.lastStartTime = 0L;
                                                    break;
                                                }
                                                if (shareManager.stopByTimeout) {
                                                    LogUtil.reportCameraEvent(1, System.currentTimeMillis(), arg1, arg2);
                                                } else {
                                                    if (!shareManager.stopByError) {
                                                        LogUtil.logInfo("CameraZenroTixManager",
                                                                "handleSendUserActionNotify: just close channel or exception, don't send notify");
                                                        CameraInfo cameraInfo = shareManager.cameraInfo;
                                                        LogUtil.reportCameraInfo(0, cameraInfo.initFbsRate,
                                                                cameraInfo.resolution, cameraInfo.type,
                                                                System.currentTimeMillis(), arg1, arg2);
                                                        LogUtil.lastStartTime = 0L;
                                                        break;
                                                    }
                                                    LogUtil.reportCameraEvent(2, System.currentTimeMillis(), arg1, arg2);
                                                }
                                            }
                                            LogUtil.lastStartTime = 0L;
                                        }
                                    } else {
                                        if (arg1 == 0) {
                                            LogUtil.reportUserAction((byte) 2, arg2);
                                        }
                                        // Pause reports event 5 when pauseByUser is set and 6
                                        // otherwise. The notify is sent in both cases.
                                        if (shareManager.pauseByUser) {
                                            LogUtil.reportCameraEvent(5, System.currentTimeMillis(), arg1, arg2);
                                        } else {
                                            LogUtil.reportCameraEvent(6, System.currentTimeMillis(), arg1, arg2);
                                        }
                                    }
                                } else {
                                    // Start with arg1 0: arg2 207 moves the stored errorDetail
                                    // into extra and clears it, so that text is sent only once. A
                                    // start that is not local while cameraState is 1 also releases
                                    // the camera.
                                    if (arg1 == 0) {
                                        LogUtil.reportUserAction((byte) 1, arg2);
                                        if (arg2 == 207) {
                                            extra = shareManager.errorDetail;
                                            shareManager.errorDetail = "";
                                        }
                                        if (!shareManager.startByLocal && shareManager.cameraState == 1) {
                                            shareManager.releaseCamera();
                                        }
                                    }
                                    if (shareManager.startByLocal) {
                                        LogUtil.reportCameraEvent(3, System.currentTimeMillis(), arg1, arg2);
                                    } else {
                                        CameraInfo cameraInfo = shareManager.cameraInfo;
                                        LogUtil.reportCameraInfo(1, cameraInfo.initFbsRate, cameraInfo.resolution,
                                                cameraInfo.type, System.currentTimeMillis(), arg1, arg2);
                                    }
                                    // The start time is recorded only on start and zeroed on every
                                    // stop branch, so any reported duration is measured from the
                                    // latest start.
                                    LogUtil.lastStartTime = System.currentTimeMillis();
                                }
                                shareManager.dispatcher.sendUserActionNotify(shareManager.requestId, intValue,
                                        shareManager.cameraInfo.type, arg1, arg2, extra, shareManager.peerNodeId);
                                break;
                            }
                        case 4:
                            {
                                CameraZenroTixManager shareManager = (CameraZenroTixManager) owner;
                                LogUtil.logDebug("CameraZenroTixManager", "handleRemindNotification");
                                // The reminder shows only while cameraState is 3 and then reposts
                                // itself 600000 ms (ten minutes) later. It keeps repeating until a
                                // tick finds another state and ends the chain.
                                int cameraState = shareManager.cameraState;
                                if (cameraState != 3) {
                                    LogUtil.logInfo("CameraZenroTixManager",
                                            "handleRemindNotification, camera is not in use");
                                    break;
                                }
                                shareManager.notificationHelper.showRemindNotification(shareManager.peerDeviceName,
                                        shareManager.cameraInfo.type, cameraState);
                                shareManager.scheduleMessage(4, 600000L);
                                break;
                            }
                        case 5:
                            {
                                CameraZenroTixManager shareManager = (CameraZenroTixManager) owner;
                                LogUtil.logDebug("CameraZenroTixManager", "handleExitCameraService");
                                // The camera is closed unless cameraState is 1. The service is
                                // then started by explicit class name with cmd_key 1, which passes
                                // the exit request to it.
                                if (shareManager.cameraState != 1) {
                                    shareManager.closeCamera();
                                }
                                Context context = shareManager.context;
                                Intent intent = new Intent();
                                intent.setClassName("com.hihonor.crossdeviceserviceshare",
                                        "com.hihonor.devicehardwareshare.service.CameraZenroTixService");
                                intent.putExtra("cmd_key", 1);
                                context.startService(intent);
                                break;
                            }
                        case 6:
                            ((CameraZenroTixManager) owner).releaseCamera();
                            break;
                        case 7:
                            {
                                CameraZenroTixManager shareManager = (CameraZenroTixManager) owner;
                                LogUtil.logDebug("CameraZenroTixManager", "handleShowOccupationToast");
                                Context context = shareManager.context;
                                // Duration 0 is Toast.LENGTH_SHORT.
                                Toast.makeText(context, context.getString(R.string.camera_in_occupation), 0).show();
                                break;
                            }
                        case 8:
                            {
                                CameraZenroTixManager shareManager = (CameraZenroTixManager) owner;
                                // Lowers one stream parameter, at most once per active session. A
                                // rate above 15 (for example 30) sets configType 0 and posts
                                // FPS_LEVEL; 15 or below sets 1 and posts BITRATE_LEVEL. Both use
                                // what 4 with arg1 2, the shape the type-8 config branch reads,
                                // producing the value "2".
                                if (shareManager.cameraState != 3) {
                                    LogUtil.logInfo("CameraZenroTixManager",
                                            "handleConfigCameraParams: Camera not in active state");
                                    break;
                                }
                                if (shareManager.paramsConfigured) {
                                    LogUtil.logInfo("CameraZenroTixManager", "handleConfigCameraParams: has config once");
                                    break;
                                }
                                // High frame rates lower the fps level, otherwise the bitrate level is lowered
                                if (shareManager.cameraInfo.initFbsRate > 15) {
                                    shareManager.configType = 0;
                                    Handler proxyHandler = shareManager.dmsdpProxy.handler;
                                    if (proxyHandler == null) {
                                        LogUtil.logWarn("DMSDPProxy", "handler is null");
                                    } else {
                                        proxyHandler.sendMessage(
                                                proxyHandler.obtainMessage(4, 2, -1, CameraParamType.FPS_LEVEL));
                                    }
                                } else {
                                    shareManager.configType = 1;
                                    Handler proxyHandler = shareManager.dmsdpProxy.handler;
                                    if (proxyHandler == null) {
                                        LogUtil.logWarn("DMSDPProxy", "handler is null");
                                    } else {
                                        proxyHandler.sendMessage(
                                                proxyHandler.obtainMessage(4, 2, -1, CameraParamType.BITRATE_LEVEL));
                                    }
                                }
                                // paramsConfigured is set even when the proxy handler is null, so
                                // a missed post is not retried by a later what 8.
                                shareManager.paramsConfigured = true;
                                break;
                            }
                        default:
                            LogUtil.logInfo("CameraZenroTixManager", "invalid msg");
                            break;
                    }
                    return;
                }
            case 10:
                {
                    // DataTransManager actions. Branches 5 to 10 format and show toasts or start
                    // an activity, 11 and 12 handle cancelling a service by node id, and 13
                    // retries session setup. toastText starts empty, so a branch that formats
                    // nothing shows nothing.
                    int what = message.what;
                    String toastText = "";
                    Object owner = target;
                    switch (what) {
                        case 1:
                            ((DataTransManager) owner).handCheckBusinessStatusEvent();
                            break;
                        case 2:
                            ((DataTransManager) owner).closePreBuildFileSession((String) message.obj);
                            break;
                        case 3:
                            {
                                // With overlay permission the container is shown and the shown
                                // flag set once. Without it, the first time saves the file and
                                // schedules what 8 in 500 ms, replacing any pending one. Later,
                                // the permission dialog opens at once unless pendingFlag is set,
                                // in which case what 4 is rescheduled 500 ms out with the service
                                // name.
                                DataTransManager transManager = (DataTransManager) owner;
                                String serviceName = Logger.getFileName((String) message.obj);
                                if (Settings.canDrawOverlays(transManager.context)) {
                                    ContainerManager.getInstance().showContainer(serviceName);
                                    if (!LogUtil.isFloatingShown(transManager.context)) {
                                        LogUtil.setFloatingShown(transManager.context, true);
                                    }
                                    break;
                                }
                                LogUtil.logInfo("DataTransManager",
                                        "showFloatingContainer: not have SYSTEM_ALERT_WINDOW permission.");
                                if (!LogUtil.isFloatingShown(transManager.context)) {
                                    Logger.reportShowDuration(Logger.getFileType(serviceName), 0, 4);
                                    if (Logger.saveFile(transManager.context, serviceName)) {
                                        if (transManager.handler.hasMessages(8)) {
                                            transManager.handler.removeMessages(8);
                                        }
                                        transManager.handler.sendEmptyMessageDelayed(8, 500L);
                                    }
                                    break;
                                }
                                if (!transManager.pendingFlag) {
                                    LogUtil.startReqPermissionDialog(transManager.context, serviceName);
                                    break;
                                }
                                LogUtil.logInfo("DataTransManager", "showFloatingContainer: StartReqPermissionDialog delay.");
                                if (transManager.handler.hasMessages(4)) {
                                    transManager.handler.removeMessages(4);
                                }
                                Handler transHandler = transManager.handler;
                                transHandler.sendMessageDelayed(transHandler.obtainMessage(4, serviceName), 500L);
                                break;
                            }
                        case 4:
                            LogUtil.startReqPermissionDialog(((DataTransManager) owner).context, (String) message.obj);
                            break;
                        case 5:
                            {
                                Context context = ((DataTransManager) owner).context;
                                String devName = (String) message.obj;
                                int operateType = message.arg1;
                                if (context == null) {
                                    LogUtil.logInfo("CommonUtils",
                                            "showErrorToastEvent: context is null, srcDevName: "
                                            + LogUtil.maskString(devName) + ", operateType: " + operateType);
                                    break;
                                }
                                LogUtil.logDebug("CommonUtils",
                                        "showErrorToastEvent: srcDevName = " + LogUtil.maskString(devName)
                                        + ", operateType = " + operateType);
                                // operateType 0 and 1 use the photo service name, 2 to 5 the scan
                                // service name. Any other value leaves toastText empty, so no
                                // toast is shown. An empty device name selects the format without
                                // a device name.
                                if (operateType != 0 && operateType != 1) {
                                    if (operateType != 2 && operateType != 3 && operateType != 4 && operateType != 5) {
                                        LogUtil.logInfo("CommonUtils", "showErrorToastEvent: unknown operateType = " + operateType);
                                    } else if (TextUtils.isEmpty(devName)) {
                                        toastText = String.format(Locale.ROOT,
                                                context.getString(R.string.err_info_without_dev_name),
                                                context.getString(R.string.scan_service_name));
                                    } else {
                                        toastText = String.format(Locale.ROOT,
                                                context.getString(R.string.err_info_with_dev_name),
                                                devName, context.getString(R.string.scan_service_name));
                                    }
                                } else if (TextUtils.isEmpty(devName)) {
                                    toastText = String.format(Locale.ROOT,
                                            context.getString(R.string.err_info_without_dev_name),
                                            context.getString(R.string.photo_service_name));
                                } else {
                                    toastText = String.format(Locale.ROOT,
                                            context.getString(R.string.err_info_with_dev_name), devName,
                                            context.getString(R.string.photo_service_name));
                                }
                                if (TextUtils.isEmpty(toastText)) {
                                    break;
                                }
                                Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
                                break;
                            }
                        case 6:
                            {
                                Context context = ((DataTransManager) owner).context;
                                String devName = (String) message.obj;
                                if (context == null) {
                                    LogUtil.logInfo("CommonUtils",
                                            "showTransFileFailedToast: context is null, srcDevName: "
                                            + LogUtil.maskString(devName));
                                    break;
                                }
                                LogUtil.logDebug("CommonUtils",
                                        "showTransFileFailedToast: srcDevName = " + LogUtil.maskString(devName));
                                // Duration 1 is Toast.LENGTH_LONG; devName is inserted unmasked
                                // into the visible text even though the log masks it.
                                Toast.makeText(context,
                                        String.format(Locale.ROOT, context.getString(R.string.file_trans_error_toast),
                                                devName),
                                        1).show();
                                break;
                            }
                        case 7:
                            {
                                Context context = ((DataTransManager) owner).context;
                                String devName = (String) message.obj;
                                int operateType = message.arg1;
                                if (context == null) {
                                    LogUtil.logInfo("CommonUtils",
                                            "showCancelServiceToast: context is null, peerDevName: "
                                            + LogUtil.maskString(devName) + ", operateType: " + operateType);
                                    break;
                                }
                                LogUtil.logDebug("CommonUtils",
                                        "showCancelServiceToast: peerDevName = " + LogUtil.maskString(devName)
                                        + ", operateType = " + operateType);
                                // operateType 0 and 1 name the photo service and 2 to 6 the scan
                                // service. Other values are logged and leave the text empty, so
                                // nothing is shown.
                                switch (operateType) {
                                    case 0:
                                    case 1:
                                        toastText = String.format(Locale.ROOT,
                                                context.getString(R.string.cancel_service_toast), devName,
                                                context.getString(R.string.photo_service));
                                        break;
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                        toastText = String.format(Locale.ROOT,
                                                context.getString(R.string.cancel_service_toast), devName,
                                                context.getString(R.string.scan_service));
                                        break;
                                    default:
                                        LogUtil.logInfo("CommonUtils",
                                                "handShowCancelServiceToast: unknown operateType = " + operateType);
                                        break;
                                }
                                if (TextUtils.isEmpty(toastText)) {
                                    break;
                                }
                                Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
                                break;
                            }
                        case 8:
                            {
                                // Opens the file view activity by explicit class name; without a
                                // context only a log line is written.
                                Context context = ((DataTransManager) owner).context;
                                if (context == null) {
                                    LogUtil.logInfo("CommonUtils", "startViewFilesSnackBarActivity: param is null.");
                                    break;
                                }
                                LogUtil.logDebug("CommonUtils", "startViewFilesSnackBarActivity.");
                                Intent intent = new Intent();
                                intent.setClassName("com.hihonor.crossdeviceserviceshare",
                                        "com.hihonor.deviceserviceshare.controlcenter.ViewFilesSnackBarActivity");
                                // A new task is required to start an activity from a non-activity
                                // context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            }
                        case 9:
                            {
                                LogUtil.logInfo("DataTransManager", "showStartFailedToast.");
                                Context context = ((DataTransManager) owner).context;
                                // obj is the ready-made toast text; a null context or empty text
                                // only logs.
                                String text = (String) message.obj;
                                if (context != null && !TextUtils.isEmpty(text)) {
                                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                                    break;
                                }
                                LogUtil.logInfo("CommonUtils", "showTargetToast: param is null.");
                                break;
                            }
                        case 10:
                            {
                                // Reads DeviceName, Business1 and Business2 from the data bundle,
                                // each defaulting to "". Business1 is required. An empty device
                                // name becomes the local-device string. For example, DeviceName
                                // "", Business1 "A", Business2 "" shows service_conflict_one with
                                // the local device label and A, while a non-empty Business2
                                // selects service_conflict_two.
                                Context context = ((DataTransManager) owner).context;
                                BaseBundle data = message.getData();
                                if (context != null && data != null) {
                                    String deviceName = data.getString("DeviceName", "");
                                    String business1 = data.getString("Business1", "");
                                    String business2 = data.getString("Business2", "");
                                    if (TextUtils.isEmpty(business1)) {
                                        LogUtil.logWarn("CommonUtils", "showConflictToast: businessName is null.");
                                        break;
                                    }
                                    if (TextUtils.isEmpty(deviceName)) {
                                        deviceName = context.getString(R.string.local_device);
                                    }
                                    String conflictText = TextUtils.isEmpty(business2)
                                            ? String.format(Locale.ROOT, context.getString(R.string.service_conflict_one),
                                            deviceName, business1)
                                            : String.format(Locale.ROOT, context.getString(R.string.service_conflict_two),
                                            deviceName, business1, business2);
                                    LogUtil.logDebug("CommonUtils",
                                            "showConflictToast: businessInfo: " + String.format("\u201c%s\u201d%s",
                                            business1,
                                            !TextUtils.isEmpty(business2) ? "\u201c" + business2 + "\u201d" : toastText));
                                    Toast.makeText(context, conflictText, Toast.LENGTH_LONG).show();
                                    break;
                                }
                                LogUtil.logWarn("CommonUtils", "showConflictToast: bundle or context is null.");
                                break;
                            }
                        case 11:
                            {
                                DataTransManager transManager = (DataTransManager) owner;
                                String nodeId = (String) message.obj;
                                String peerUdid = ProfileProxy.getInstance(transManager.context).getUdidByNodeId(nodeId);
                                // retryCount equal to 1 flips the roles: reason comes from
                                // lastErrorCode instead of operationType, and the source and
                                // destination report types swap between the local type and the
                                // peer's type.
                                int localRole = transManager.retryCount;
                                int reason;
                                if (localRole == 1) {
                                    reason = transManager.lastErrorCode;
                                } else {
                                    reason = transManager.operationType;
                                }
                                int srcType;
                                if (localRole == 1) {
                                    srcType = Logger.getLocalDevType();
                                } else {
                                    srcType = OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
                                }
                                int dstType;
                                if (transManager.retryCount == 1) {
                                    dstType = OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
                                } else {
                                    dstType = Logger.getLocalDevType();
                                }
                                // An unresolvable udid is reported with code 2304 and stops there.
                                // The node id must then match lastNodeId when retryCount is 1, or
                                // peerNodeId otherwise; a mismatch is reported with 2305.
                                if (TextUtils.isEmpty(peerUdid)) {
                                    LogUtil.logWarn("DataTransManager", "quitRemoteService: peerUdid is null.");
                                    Logger.reportCancelServiceResult(srcType, dstType, reason, 2304,
                                            "com.hihonor.crossdeviceserviceshare");
                                    break;
                                }
                                String currentUdid;
                                if (transManager.retryCount == 1) {
                                    currentUdid = transManager.lastNodeId;
                                } else {
                                    currentUdid = transManager.peerNodeId;
                                }
                                if (!TextUtils.isEmpty(currentUdid) && currentUdid.equals(nodeId)) {
                                    // When retryCount is 1 the cancel is sent to the remote with
                                    // the stored error code and task info. Otherwise a
                                    // CancelServiceNotify describing the peer is built here and
                                    // fed to onRecCancelServiceNotify, as if the peer had sent it.
                                    if (transManager.retryCount == 1) {
                                        String remoteUdid = transManager.lastNodeId;
                                        transManager.sendCancelServiceNotify(transManager.lastErrorCode, remoteUdid,
                                                transManager.lastTaskInfo);
                                        break;
                                    }
                                    LogUtil.logDebug("DataTransManager", "quitRemoteService: quit local service.");
                                    CancelServiceNotify notify = new CancelServiceNotify();
                                    notify.srcAppName = "com.hihonor.crossdeviceserviceshare";
                                    notify.srcDevName = OnlineDeviceManager.getInstance().getDeviceName(transManager.peerNodeId);
                                    notify.srcNodeId = transManager.peerNodeId;
                                    notify.srcDevType = OnlineDeviceManager.getInstance().getDeviceProductType(transManager.peerNodeId);
                                    notify.operationType = transManager.operationType;
                                    notify.taskId = transManager.taskId;
                                    transManager.onRecCancelServiceNotify(notify);
                                    break;
                                }
                                LogUtil.logInfo("DataTransManager", "quitRemoteService: nodeId not match.");
                                Logger.reportCancelServiceResult(srcType, dstType, reason, 2305,
                                        "com.hihonor.crossdeviceserviceshare");
                                break;
                            }
                        case 12:
                            {
                                DataTransManager transManager = (DataTransManager) owner;
                                String nodeId = (String) message.obj;
                                String peerUdid = ProfileProxy.getInstance(transManager.context).getUdidByNodeId(nodeId);
                                int srcType = OnlineDeviceManager.getInstance().getDeviceReportType(nodeId);
                                int dstType = Logger.getLocalDevType();
                                // Outcomes are reported with distinct codes: 2306 for an unknown
                                // udid, 2308 for a match while retryCount is 1, and 2307 for a
                                // node id that does not match peerNodeId. Only a match with
                                // another retryCount notifies the listeners.
                                if (TextUtils.isEmpty(peerUdid)) {
                                    LogUtil.logWarn("DataTransManager", "quitLocalService: peerUdid is null.");
                                    Logger.reportCancelServiceResult(srcType, dstType, transManager.operationType, 2306,
                                            "com.hihonor.crossdeviceserviceshare");
                                    break;
                                }
                                if (!TextUtils.isEmpty(transManager.peerNodeId) && transManager.peerNodeId.equals(nodeId)) {
                                    if (transManager.retryCount == 1) {
                                        LogUtil.logInfo("DataTransManager", "quitLocalService: local role is not sink.");
                                        Logger.reportCancelServiceResult(srcType, dstType, transManager.operationType, 2308,
                                                "com.hihonor.crossdeviceserviceshare");
                                        break;
                                    }
                                    LogUtil.logDebug("DataTransManager", "quitLocalService: quit local service.");
                                    // Each listener is cast to ContainerListener and told
                                    // onServiceQuit(2), so every registered listener must
                                    // implement that interface.
                                    for (DataTransListener listener : (CopyOnWriteArraySet<? extends DataTransListener>) transManager.listeners) {
                                        ((ContainerListener) listener).onServiceQuit(2);
                                    }
                                    break;
                                }
                                LogUtil.logInfo("DataTransManager", "quitLocalService: nodeId not match.");
                                Logger.reportCancelServiceResult(srcType, dstType, transManager.operationType, 2307,
                                        "com.hihonor.crossdeviceserviceshare");
                                break;
                            }
                        case 13:
                            {
                                DataTransManager transManager = (DataTransManager) owner;
                                DataChannelState sessionState = transManager.dataTransChannel;
                                if (sessionState != null) {
                                    Context context = transManager.context;
                                    if (context != null) {
                                        // Stops once a session server exists. The counter is
                                        // incremented before the comparison, so values 1, 2 and 3
                                        // try again and the fourth message stops; nothing here
                                        // resets it.
                                        if (sessionState.initialized) {
                                            LogUtil.logDebug("DataTransManager",
                                                    "retryInitSessionServer: hasSessionServerCreated.");
                                            break;
                                        }
                                        if (++transManager.unusedCounter > 3) {
                                            LogUtil.logInfo("DataTransManager",
                                                    "retryInitSessionServer: retry count more than max.");
                                            break;
                                        }
                                        boolean initialized = sessionState.initSessionServer(context);
                                        LogUtil.logDebug("DataTransManager", "retryInitSessionServer: ret = " + initialized);
                                        if (!initialized) {
                                            // A failed attempt reposts what 13 after 10000 ms, so
                                            // with the counter starting at 0 there are at most
                                            // three attempts spaced ten seconds apart.
                                            transManager.handler.sendEmptyMessageDelayed(13, 10000L);
                                        }
                                        break;
                                    }
                                }
                                LogUtil.logInfo("DataTransManager", "retryInitSessionServer: param is null.");
                                break;
                            }
                        default:
                            LogUtil.logInfo("DataTransManager", "handleMessage: Unknown type = " + message.what);
                            break;
                    }
                    return;
                }
            case 11:
                if (message.what != 1) {
                    LogUtil.logInfo("ContainerManager", "handleMessage: Unknown type = " + message.what);
                } else {
                    ContainerManager controller = (ContainerManager) target;
                    // While a drag is pending, the quit is deferred by reposting what 1 after 5000
                    // ms, replacing any queued copy. Pre-increment means counts 1 and 2 defer; on
                    // count 3 the drag is ignored, the counter returns to 0 and the container is
                    // removed.
                    if (controller.dragPending) {
                        if (++controller.dragRetryCount < 3) {
                            LogUtil.logInfo("ContainerManager", "handTimeoutQuit: is dragging, try it later.");
                            if (controller.handler.hasMessages(1)) {
                                controller.handler.removeMessages(1);
                            }
                            controller.handler.sendEmptyMessageDelayed(1, 5000L);
                            return;
                        }
                        LogUtil.logInfo("ContainerManager", "handTimeoutQuit: wait too long, ignore dragging.");
                        controller.dragRetryCount = 0;
                    } else {
                        LogUtil.logDebug("ContainerManager", "handTimeoutQuit: remove view.");
                    }
                    controller.removeContainer();
                    // The shown duration is the elapsed milliseconds since showStartTime, narrowed
                    // to int. The record is then removed and re-added as a default record under
                    // the same container id.
                    Logger.reportShowDuration(
                            Logger.getFileType(Logger.getFileName(controller.currentPath)),
                            (int) (System.currentTimeMillis() - controller.showStartTime), 1);
                    ContainerRecordManager.getInstance().removeRecord(controller.containerId);
                    ContainerRecordManager.getInstance().updateRecord(controller.containerId,
                            LogUtil.createDefaultRecord());
                    LogUtil.notifyContainerClosed(controller.currentPath);
                }
                return;
            case 12:
                if (message.what != 1) {
                    LogUtil.logInfo("ServiceRunningDialog", "handleMessage: Unknown type = " + message.what);
                } else {
                    ServiceRunningDialog dialog = (ServiceRunningDialog) target;
                    // Countdown tick. Any queued tick is removed and the counter decremented. At 0
                    // or below the dialog switches via BtnInfoRunnable mode 1; from 1 to 9 the
                    // label updates via mode 0 and the next tick is posted after 1000 ms. A value
                    // of 10 or more is logged and the chain stops.
                    if (!dialog.isGuideShowing) {
                        LogUtil.logInfo("ServiceRunningDialog", "processBtnInfoCountdown: not showing guide.");
                    } else {
                        if (dialog.handler.hasMessages(1)) {
                            dialog.handler.removeMessages(1);
                        }
                        int remaining = dialog.countdown - 1;
                        dialog.countdown = remaining;
                        if (remaining <= 0) {
                            LogUtil.logDebug("ServiceRunningDialog", "processBtnInfoCountdown: switchDialog." + dialog.isGuideShowing);
                            // Both runnables go through runOnUiThread, so view updates run on the
                            // UI thread even when this handler's Looper belongs to another thread.
                            dialog.runOnUiThread(new BtnInfoRunnable(dialog, 1));
                        } else if (remaining < 10) {
                            LogUtil.logDebug("ServiceRunningDialog",
                                    "processBtnInfoCountdown: btn_info_countdown: " + dialog.countdown);
                            dialog.runOnUiThread(new BtnInfoRunnable(dialog, 0));
                            dialog.handler.sendEmptyMessageDelayed(1, 1000L);
                        } else {
                            LogUtil.logInfo("ServiceRunningDialog", "processBtnInfoCountdown: countdown error: " + dialog.countdown);
                        }
                    }
                }
                return;
            case 13:
                if (message.what == 1) {
                    ((ContainerRecordManager) target).refresh();
                }
                return;
            case 14:
                {
                    // Capsule actions for a DynamicCapsuleManager owner. what 1 replaces each
                    // capsule with a simple foreground notification, 2 removes all capsules, 3
                    // starts the capsule service, 4 tells a previous peer to drop its capsule, and
                    // 5 refreshes capsule data. Any other what is logged.
                    int what = message.what;
                    Object owner = target;
                    if (what != 1) {
                        if (what != 2) {
                            if (what != 3) {
                                if (what != 4) {
                                    if (what != 5) {
                                        LogUtil.logInfo("DynamicCapsuleManager",
                                                "handleMessage: Unknown type = " + message.what);
                                    } else {
                                        DynamicCapsuleManager capsuleManager = (DynamicCapsuleManager) owner;
                                        Bundle data = message.getData();
                                        if (data == null) {
                                            LogUtil.logInfo("DynamicCapsuleManager",
                                                    "[CapsuleTag] updateCapsuleData: bundle is null.");
                                        } else {
                                            // serviceType defaults to -1 when absent. The capsule
                                            // data is attached to the notification before it is
                                            // posted under id 8193, so the post replaces the
                                            // notification already shown under that id.
                                            int serviceType = data.getInt("serviceType", -1);
                                            Notification notification = (Notification) data.getParcelable("notification");
                                            if (notification == null) {
                                                LogUtil.logInfo("DynamicCapsuleManager",
                                                        "[CapsuleTag] updateCapsuleData: param is null, serviceType: "
                                                        + serviceType);
                                            } else {
                                                LogUtil.logDebug("DynamicCapsuleManager",
                                                        "[CapsuleTag] updateCapsuleData: serviceType: " + serviceType);
                                                NotificationEx.setHnFeature(notification, "smart_island_capsule_data",
                                                        capsuleManager.buildCapsuleData(serviceType, true));
                                                capsuleManager.notificationManager.notify(8193, notification);
                                            }
                                        }
                                    }
                                } else {
                                    DynamicCapsuleManager capsuleManager = (DynamicCapsuleManager) owner;
                                    BaseBundle data = message.getData();
                                    if (data == null) {
                                        LogUtil.logWarn("DynamicCapsuleManager",
                                                "[CapsuleTag] checkWhetherRemovePeerCapsule: bundle is null.");
                                    } else {
                                        // Acts only when both ids are present and the cached udid
                                        // resolves to a node id different from the current peer.
                                        // The old peer is then sent capsule action 3 with the
                                        // cached service type and role; an unresolvable udid does
                                        // nothing.
                                        String currentPeerNodeId = data.getString("currentPeerNodeId", "");
                                        String cachePeerUdid = data.getString("cachePeerUdId", "");
                                        int cacheServiceType = data.getInt("cacheServiceType", -1);
                                        int cacheLocalRole = data.getInt("cacheLocalRole", -1);
                                        if (!TextUtils.isEmpty(currentPeerNodeId) && !TextUtils.isEmpty(cachePeerUdid)) {
                                            String cachePeerNodeId =
                                                    ProfileProxy.getInstance(capsuleManager.context).getNodeIdByUdid(cachePeerUdid);
                                            if (!TextUtils.isEmpty(cachePeerNodeId) && !cachePeerNodeId.equals(currentPeerNodeId)) {
                                                DataTransManager.getInstance().sendCapsuleActionNotify(3, cacheServiceType,
                                                        cacheLocalRole, 2, cachePeerNodeId);
                                            }
                                        } else {
                                            LogUtil.logInfo("DynamicCapsuleManager",
                                                    "[CapsuleTag] checkWhetherRemovePeerCapsule: param is null.");
                                        }
                                    }
                                }
                            } else {
                                LogUtil.logDebug("DynamicCapsuleManager",
                                        "[CapsuleTag] HAND_POST_DYNAMIC_CAPSULE_DELAY_EVENT.");
                                // arg1, arg2 and obj are passed straight through as the
                                // service-start parameters, so the sender must set all three.
                                DynamicCapsuleManager.startDynamicCapsuleService(((DynamicCapsuleManager) owner).context,
                                        message.arg1, message.arg2, (String) message.obj);
                            }
                        } else {
                            DynamicCapsuleManager capsuleManager = (DynamicCapsuleManager) owner;
                            LogUtil.logDebug("DynamicCapsuleManager", "[CapsuleTag] handRemoveAllNotify.");
                            // For every registered service, foreground is stopped, notification
                            // 8193 is cancelled and the showing parameters are reset to -1, -1, ""
                            // and false.
                            for (CapsuleServiceHolder holder : (CopyOnWriteArraySet<CapsuleServiceHolder>) capsuleManager.listeners) {
                                DynamicCapsuleService service = holder.service;
                                service.stopForeground(true);
                                DynamicCapsuleManager serviceCapsuleManager = service.capsuleManager;
                                if (serviceCapsuleManager.notificationManager == null) {
                                    LogUtil.logWarn("DynamicCapsuleManager", "removeDynamicCapsule: param is null.");
                                } else {
                                    LogUtil.logDebug("DynamicCapsuleManager", "[CapsuleTag] removeDynamicCapsule.");
                                    serviceCapsuleManager.notificationManager.cancel(8193);
                                }
                                service.capsuleManager.setCapsuleShowingParam(-1, -1, "", false);
                            }
                        }
                    } else {
                        DynamicCapsuleManager capsuleManager = (DynamicCapsuleManager) owner;
                        BaseBundle data = message.getData();
                        if (data == null) {
                            LogUtil.logInfo("DynamicCapsuleManager", "handOnlyRemoveCapsule: bundle is null.");
                        } else {
                            int serviceType = data.getInt("serviceType");
                            int localRole = data.getInt("localRole");
                            String peerUdid = data.getString("peerUdId", "");
                            LogUtil.logDebug("DynamicCapsuleManager",
                                    androidx.activity.OutlinedHelpers.builderOf("[CapsuleTag] handOnlyRemoveCapsule: serviceType: ", serviceType,
                                    ", localRole: ", localRole, ", peerUdId: ").append(Logger.anonymize(peerUdid)).toString());
                            // Each service drops its capsule notification and then goes foreground
                            // again under the same id 8193, so it stays a foreground service while
                            // showing the plain notification instead. The SPECIAL_USE type is
                            // passed to startForeground.
                            for (CapsuleServiceHolder holder : (CopyOnWriteArraySet<CapsuleServiceHolder>) capsuleManager.listeners) {
                                DynamicCapsuleService service = holder.service;
                                service.stopForeground(true);
                                DynamicCapsuleManager serviceCapsuleManager = service.capsuleManager;
                                if (serviceCapsuleManager.notificationManager == null) {
                                    LogUtil.logWarn("DynamicCapsuleManager", "removeDynamicCapsule: param is null.");
                                } else {
                                    LogUtil.logDebug("DynamicCapsuleManager", "[CapsuleTag] removeDynamicCapsule.");
                                    serviceCapsuleManager.notificationManager.cancel(8193);
                                }
                                DynamicCapsuleManager notifyManager = service.capsuleManager;
                                LogUtil.logDebug("DynamicCapsuleManager",
                                        "[CapsuleTag] getSimpleNotification: serviceType: " + serviceType + ", localRole: "
                                        + localRole + ", peerUdId: " + Logger.anonymize(peerUdid));
                                Context context;
                                int serviceNameRes;
                                // serviceType 0 selects the photo service label and any other
                                // value the scan service label; the title joins the trust circle
                                // name and that label with a bullet.
                                if (serviceType == 0) {
                                    context = notifyManager.context;
                                    serviceNameRes = R.string.photo_service;
                                } else {
                                    context = notifyManager.context;
                                    serviceNameRes = R.string.scan_service;
                                }
                                String serviceName = context.getString(serviceNameRes);
                                String title = notifyManager.context.getString(R.string.trust_circle_name) + " \u2022 "
                                        + serviceName;
                                String peerNodeId = ProfileProxy.getInstance(notifyManager.context).getNodeIdByUdid(peerUdid);
                                String contentText = notifyManager.getCapsuleContent(serviceType, localRole,
                                        OnlineDeviceManager.getInstance().getDeviceName(peerNodeId));
                                // Both actions carry the peer udid, service type and role, so the
                                // start and disconnect handlers can identify which service and
                                // peer the tap refers to.
                                Notification.Action startAction = notifyManager.createNotificationAction(notifyManager.context,
                                        "com.hihonor.deviceserviceshare.controlcenter.ACTION_START_FROM_NOTIFY", peerUdid,
                                        serviceType, localRole);
                                Notification.Action disconnectAction = notifyManager.createNotificationAction(notifyManager.context,
                                        "com.hihonor.deviceserviceshare.controlcenter.ACTION_DISCONNECT_FROM_NOTIFY",
                                        peerUdid, serviceType, localRole);
                                Notification.Builder builder =
                                        new Notification.Builder(notifyManager.context, notifyManager.notificationChannel.getId());
                                // setDefaults(4) is Notification.DEFAULT_LIGHTS. setOngoing keeps
                                // the notification from being swiped away, and setOnlyAlertOnce
                                // avoids a new alert when it is updated.
                                builder.setSmallIcon(R.drawable.ic_svg_trustcircle).setContentText(contentText)
                                        .setContentTitle(title).setAutoCancel(true).setOngoing(true).setDefaults(4)
                                        .setOnlyAlertOnce(true);
                                builder.setActions(startAction, disconnectAction);
                                service.startForeground(8193, builder.build(),
                                        ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                            }
                        }
                    }
                    return;
                }
            case 15:
                handleProfileManagerMessage(message);
                return;
            case 16:
                {
                    // obj must be a ListenerMessage. what 1 forwards the device info with arg1 to
                    // onDeviceChange, and 2 forwards the service info, arg1 and extra to
                    // onServiceChange. A serviceType of 65536 only adds a log line before the same
                    // forwarding.
                    DmsdpListenerTransport transport = (DmsdpListenerTransport) target;
                    int what = message.what;
                    ListenerMessage listenerMessage = (ListenerMessage) message.obj;
                    DmsdpListener listener = transport.listener;
                    if (what != 1) {
                        if (what != 2) {
                            DmsdpLog.info("DMSDPListenerTransport",
                                    "Unknown message id:" + message.what + ", can not be here!");
                        } else {
                            if (listenerMessage.serviceInfo.serviceType == 65536) {
                                DmsdpLog.info("RefreshDataListener", "onServiceChange: padAdapter is null");
                            }
                            int arg1 = message.arg1;
                            listener.onServiceChange(listenerMessage.serviceInfo, arg1, listenerMessage.extra);
                        }
                    } else {
                        listener.onDeviceChange(listenerMessage.deviceInfo, message.arg1);
                    }
                    return;
                }
            default:
                // Any type without its own case, including values above 16 and negatives, ends up
                // here with target treated as a DataListenerTransport.
                handleDataListenerMessage(message);
                return;
        }
    }
}
