/*
 * Tracks peer devices through one shared manager. The constructor starts a dedicated
 * HandlerThread; init attaches connectListener to the ProfileProxy singleton and queues message 1
 * when the proxy is already ready, and onReady queues the same message later. Status, physical
 * type, removal, reset, role and timeout requests each start a new thread with a task that holds
 * this manager, so calls may finish in any order. getPeerDevRoleInfo checks proxy readiness, maps
 * a node id to a udid and reads connDevInfoMap, addDeviceInfo adds to the OnlineDeviceManager
 * list, and registerDeviceObserver is guarded by the started flag.
 */
package devices;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceException;

import java.util.Iterator;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import common.types.Logger;
import datatrans.ConnectingTimeoutTask;
import app.sharehandler.ServiceMessageHandler;
import app.profile.AddConnectDeviceTask;
import app.profile.ConnectDeviceTask;
import app.profile.DeviceEventForwarder;
import app.profile.PhysicalConnTypeTask;
import app.profile.ProfileProxy;
import config.ServiceConfig;

/**
 * ProfileManager
 */
public final class DeviceProfileManager {
    /**
     * true once the device observer has been registered
     */
    public final AtomicBoolean started;

    /**
     * sDeviceProfileManager
     */
    public static volatile DeviceProfileManager sDeviceProfileManager;

    /**
     * HandlerThread
     */
    public HandlerThread handlerThread;

    /**
     * Handler running on the handler thread
     */
    public ServiceMessageHandler handler;

    /**
     * mProfileProxy
     */
    public ProfileProxy profileProxy;

    /**
     * ProfileEventCallback
     */
    public final ProfileReadyListener connectListener;

    /**
     * true: init, false: no init
     */
    public boolean initialized;

    // <Udid, DevInfo>
    public final ConcurrentHashMap<String, PeerRoleInfo> connDevInfoMap;

    // DeviceInfo Map
    public final ConcurrentHashMap<String, PeerRoleInfo> connectDevices;

    // deviceManager observer
    public final DeviceEventForwarder deviceObserver;

    public final static Object lock = new Object();

    /**
     * Constructor
     */
    public DeviceProfileManager() {
        // The flag starts false so that the first registerDeviceObserver call does its work.
        started = new AtomicBoolean(false);
        initialized = false;
        connectDevices = new ConcurrentHashMap<>();
        connDevInfoMap = new ConcurrentHashMap<>();
        connectListener = new ProfileReadyListener(this);
        deviceObserver = new DeviceEventForwarder(1, this);
        // The thread is started before its looper is read, since a HandlerThread prepares its
        // looper only once started; every message sent to handler is handled on this thread.
        handlerThread = new HandlerThread("ProfileManager-Handler-Thread");
        handlerThread.start();
        handler = new ServiceMessageHandler(this, handlerThread.getLooper(), 15);
    }

    /**
     * Get ProfileManager Instance
     *
     * @return ProfileManager instance
     */
    public static synchronized DeviceProfileManager getInstance() {
        // The method is synchronized on the class, so concurrent first calls build a single
        // instance, and the volatile field makes the stored instance visible to other threads.
        if (sDeviceProfileManager == null) {
            sDeviceProfileManager = new DeviceProfileManager();
        }
        return sDeviceProfileManager;
    }

    /**
     * Initializes the manager with the profile proxy
     */
    public void init(Context context) {
        // A null context returns before initialized is set, so a later call with a valid context
        // can still initialize.
        if (context == null) {
            Logger.logError("ProfileManager",
                "init: context is null.");
            return;
        }
        if (initialized) {
            Logger.logWarn("ProfileManager", "init: has init.");
            return;
        }
        profileProxy = ProfileProxy.getInstance(context);
        ProfileReadyListener listener = this.connectListener;
        if (listener != null) {
            // Listener registration holds the ProfileProxy class lock, the same monitor that
            // registerDeviceObserver takes for proxy state.
            synchronized (ProfileProxy.class) {
                profileProxy.listeners.add(listener);
            }
        }
        profileProxy.init();
        Logger.logInfo("ProfileManager", "init.");
        // When the proxy is already ready, message 1 is queued here instead of waiting for
        // onReady.
        if (profileProxy.profileReady) {
            // message 1: profile is ready
            if (handler.hasMessages(1)) {
                // Removing a pending message 1 before sending keeps repeated triggers from
                // stacking up in the queue.
                handler.removeMessages(1);
            }
            handler.sendEmptyMessage(1);
        }
        // The flag is set only after a full run, so both early returns above leave it false.
        initialized = true;
    }

    /**
     * Updates the connection status of a remote device
     */
    public void updateConnectStatus(int connectStatus, int operationType, String nodeId,
                                    String remoteNodeId) {
        // Operation types in crossDeviceTypes map to "crossDeviceServiceShare". Every other
        // value, including unknown ones, maps to "crossOcrScanServiceShare". The update runs on a
        // new thread, so the caller never blocks and separate calls have no fixed order.
        String serviceId = ServiceConfig.crossDeviceTypes.contains(operationType)
                ? "crossDeviceServiceShare"
                : "crossOcrScanServiceShare";

        // The task receives the status, both node ids and the service id chosen above.
        Logger.logInfo("ProfileManager",
                "updateConnectStatus: status:" + connectStatus + ", connectType:8"
                        + ", remoteNodeId:" + Logger.getPartNodeIdStr(remoteNodeId)
                        + ", operationType: " + operationType + ", serviceId: " + serviceId);
        (new Thread(new AddConnectDeviceTask(this, connectStatus, nodeId, remoteNodeId, serviceId)))
                .start();
    }

    /**
     * update only physical connect type
     */
    public void updateOnlyPhysicalConnType(int connectStatus, int connectType, int operationType,
                                           String nodeId) {
        // Same mapping as updateConnectStatus, so both paths label a given operation type with the
        // same service id.
        String serviceId = ServiceConfig.crossDeviceTypes.contains(operationType)
                ? "crossDeviceServiceShare"
                : "crossOcrScanServiceShare";

        Logger.logInfo("ProfileManager",
                "updateOnlyPhysicalConnType: connectType: " + connectType + ", flag: "
                        + connectStatus + ", remoteNodeId: " + Logger.getPartNodeIdStr(nodeId)
                        + ", operationType: " + operationType + ", serviceId: " + serviceId);
        (new Thread(new PhysicalConnTypeTask(this, connectStatus, connectType, nodeId, serviceId,
                1))).start();
    }

    /**
     * Removes a connected device
     */
    public void removeConnectDevice(String nodeId, int connectType, int operationType,
                                    String remoteNodeId) {
        // Removal uses the same operation-type mapping, so for the same operationType it targets
        // the service id that the add paths used.
        String serviceId = ServiceConfig.crossDeviceTypes.contains(operationType)
                ? "crossDeviceServiceShare"
                : "crossOcrScanServiceShare";

        Logger.logInfo("ProfileManager",
                "removeConnectDevice: connectType:" + connectType
                        + ", remoteNodeId: " + Logger.getPartNodeIdStr(remoteNodeId)
                        + ", operationType: " + operationType + ", serviceId: " + serviceId);
        (new Thread(new ProfileEventTask(this, connectType,
                nodeId, remoteNodeId, serviceId))).start();
    }

    /**
     * reset all ConnectDevice And ConnectDeviceStatus
     */
    public void resetConnectDeviceAndStatus(String serviceId) {
        // String.concat throws NullPointerException for a null serviceId, so a null stops the call
        // here before any thread starts.
        Logger.logInfo("ProfileManager",
                "resetConnectDeviceAndStatus, serviceId: ".concat(serviceId));
        (new Thread(new ProfileRunnable(this, serviceId, 0))).start();
    }

    /**
     * Records the role of a peer device
     */
    public void addPeerDevRoleInfo(int connectType, String nodeId, String peerDevRole) {
        // Only a non-empty nodeId and a role of exactly "source" or "sink" pass; the match is
        // case-sensitive, so "Sink" is rejected.
        if (TextUtils.isEmpty(nodeId) || TextUtils.isEmpty(peerDevRole) || (!"source"
                .equals(peerDevRole) && !"sink".equals(peerDevRole))) {
            Logger.logError("ProfileManager",
                "addPeerDevRoleInfo: param error, peerDevRole: " + peerDevRole);
            return;
        }
        (new Thread(new ConnectDeviceTask(this, nodeId, peerDevRole, connectType))).start();
    }

    /**
     * addConnectingStatusTimeoutInfo
     */
    public void addConnectingStatusTimeoutInfo(int timeout, String nodeId) {
        // Only nodeId is checked; timeout is passed unchanged to the task, which runs on its own
        // thread.
        if (TextUtils.isEmpty(nodeId)) {
            Logger.logError("ProfileManager",
                "addConnectingStatusTimeoutInfo: param is null.");
            return;
        }
        (new Thread(new ConnectingTimeoutTask(this, nodeId, 8, timeout, 1)))
                .start();
    }

    /**
     * Get The Conn Device Info
     */
    public Optional<PeerRoleInfo> getPeerDevRoleInfo(String udId) {
        if (TextUtils.isEmpty(udId)) {
            Logger.logError("ProfileManager",
                "getPeerDevRoleInfo: param is null.");
            return Optional.empty();
        } else {
            // The lookup needs the proxy ready; when awaitProfileIsReady returns false, the result
            // is empty rather than a partial answer.
            if (!profileProxy.awaitProfileIsReady()) {
                Logger.logWarn("ProfileManager",
                    "getPeerDevRoleInfo: awaitProfileIsReady timeout.");
                return Optional.empty();
            }
        }
        // The argument is treated as a node id and translated to the udid that keys
        // connDevInfoMap; an empty translation gives an empty result.
        String peerUdid = profileProxy.getUdidByNodeId(udId);
        if (TextUtils.isEmpty(peerUdid)) {
            Logger.logError("ProfileManager",
                "getPeerDevRoleInfo: peerUdid is null.");
            return Optional.empty();
        }
        if (!connDevInfoMap.containsKey(peerUdid)) {
            Logger.logWarn("ProfileManager",
                "getPeerDevRoleInfo: can not get info of uuid: "
                    + Logger.getPartNodeIdStr(peerUdid));
            return Optional.empty();
        }
        // containsKey and get are separate calls on a concurrent map, so the entry can vanish
        // between them; the null check covers that case.
        PeerRoleInfo connDevInfo = connDevInfoMap.get(peerUdid);
        if (connDevInfo == null) {
            Logger.logError("ProfileManager",
                "getPeerDevRoleInfo: connDevInfo is null");
            return Optional.empty();
        } else {
            // A null or empty peerDevRole is logged as an empty string.
            Logger.logInfo("ProfileManager",
                    "getPeerDevRoleInfo: NodeId: " + Logger.getPartNodeIdStr(udId) + ", UdId: "
                            + Logger.getPartNodeIdStr(peerUdid) + ", peerDevRole: "
                            + (TextUtils.isEmpty(connDevInfo.peerDevRole) ? ""
                            : connDevInfo.peerDevRole) + ", operationType: "
                            + connDevInfo.operationType);
        }
        return Optional.of(connDevInfo);
    }

    /**
     * addDeviceInfo
     */
    public static void addDeviceInfo(Device device) {
        // Static and independent of any manager state: it validates the device and records it in
        // the shared OnlineDeviceManager list.
        String nodeId = device.getNodeId();
        if (TextUtils.isEmpty(nodeId)) {
            Logger.logError("ProfileManager",
                "addDeviceInfoToManager: nodeId is null.");
            return;
        }
        String deviceName = device.getDeviceName();
        // Only null is rejected here; an empty name passes and is not copied below, so the
        // OnlineDevice keeps its default name.
        if (deviceName == null) {
            Logger.logError("ProfileManager",
                    "addDeviceInfoToManager: deviceName is null.");
            return;
        }
        String productType = device.getDeviceProductType().toString();
        // Accepted product types are the exact strings Phone, Pad, PC, TV and FoldPhone; anything
        // else, such as "Watch", is dropped with a warning.
        if (TextUtils.isEmpty(productType) || (!"Phone".equals(productType)
                && !"Pad".equals(productType) && !"PC"
                .equals(productType) && !"TV".equals(productType)
                && !"FoldPhone".equals(productType))) {
            Logger.logWarn("ProfileManager",
                "addDeviceInfoToManager: unknown device type.");
            return;
        } else {
            OnlineDevice deviceInfo = new OnlineDevice();
            if (!TextUtils.isEmpty(nodeId)) {
                deviceInfo.nodeId = nodeId;
            }
            if (!TextUtils.isEmpty(deviceName)) {
                deviceInfo.deviceName = deviceName;
            }
            if (!TextUtils.isEmpty(productType)) {
                deviceInfo.productType = productType;
            }
            OnlineDeviceManager onlineDeviceManager = OnlineDeviceManager.getInstance();
            String infoNodeId = deviceInfo.nodeId;
            if (!TextUtils.isEmpty(infoNodeId)) {
                // The scan and the add run under OnlineDeviceManager.lock, so two threads adding
                // the same nodeId through here cannot both find it missing.
                synchronized (OnlineDeviceManager.lock) {
                    boolean exists = false;
                    Iterator iterator = onlineDeviceManager.onlineDevices.iterator();
                    while (iterator.hasNext()) {
                        // Entries are matched by nodeId only; a second device with the same nodeId
                        // is logged and dropped, and the first entry is kept.
                        if (infoNodeId.equals(((OnlineDevice) iterator.next()).nodeId)) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        onlineDeviceManager.onlineDevices.add(deviceInfo);
                        Logger.logInfo("OnlineDeviceManager",
                                "addDeviceInfo: add Device Info success, DeviceName:"
                                        + Logger.anonymize(deviceInfo.deviceName) + ", NodeId:"
                                        + Logger.getPartNodeIdStr(infoNodeId));
                    } else {
                        Logger.logWarn("OnlineDeviceManager",
                                "addDeviceInfo: the Node:" + Logger.getPartNodeIdStr(infoNodeId)
                                        + " has in the DeviceList");
                    }
                    onlineDeviceManager.onlineDevices.size();
                    return;
                }
            }
            Logger.logError("OnlineDeviceManager", "addDeviceInfo: can not get nodeId from device.");
        }
    }

    /**
     * register DeviceObserver
     */
    public static void registerDeviceObserver(DeviceProfileManager manager) {
        // After the first call sets started, later calls do nothing, even if registration was
        // skipped because the observer or deviceManager was null.
        if (!manager.started.get()) {
            ProfileProxy proxy = manager.profileProxy;
            DeviceEventForwarder observer = manager.deviceObserver;
            if (observer == null) {
                Logger.logError("ProfileProxy", "registerDeviceObserver: observer is null");
            } else if (proxy.deviceManager == null) {
                Logger.logError("ProfileProxy", "registerDeviceObserver: mDeviceManager is null");
            } else {
                synchronized (ProfileProxy.class) {
                    try {
                        // Discovery starts on each pass through here, but the proxy's own observer
                        // is registered only while observerRegistered is false, so managers
                        // sharing one proxy register it once.
                        proxy.deviceManager.startAutoDiscovery();
                        if (!proxy.observerRegistered) {
                            proxy.deviceManager.registerDeviceObserver(proxy.managerObserver);
                            proxy.observerRegistered = true;
                        }
                    } catch (DeviceException e) {
                        Logger.logError("ProfileProxy", "registerDeviceObserver: DeviceException");
                    }
                    proxy.pendingListeners.add(observer);
                }
            }
            // message 3: start auto discovery
            if (manager.handler.hasMessages(3)) {
                manager.handler.removeMessages(3);
            }
            // Message 3 is queued whether or not registration succeeded above.
            manager.handler.sendEmptyMessage(3);
            manager.started.set(true);
        }
    }

    /**
     * The profile service became ready: message 1 registers the device observer, as init does
     * when the proxy is already ready.
     */
    public static void onReady(DeviceProfileManager manager) {
        // The manager arrives as a parameter; as in init, a pending message 1 is removed first so
        // at most one stays queued from this path.
        Logger.logInfo("ProfileManager", "onReady.");
        if (manager.handler.hasMessages(1)) {
            manager.handler.removeMessages(1);
        }
        manager.handler.sendEmptyMessage(1);
    }
}
