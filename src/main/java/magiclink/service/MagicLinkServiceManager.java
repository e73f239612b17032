/*
 * Process-wide singleton whose constructor starts a background HandlerThread and attaches a
 * ServiceMessageHandler to its looper. init binds to the device monitor service through
 * DeviceManager2. The getters then read the local device name and node id from that manager. Two
 * ServiceConnectionHandler instances point back at this manager, so disconnect callbacks post to
 * its handler. Before init, or when no info is available, the getters return an empty string
 * instead of null.
 */
package magiclink.service;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;

import common.types.Logger;
import app.devicemanager.DeviceManager2;
import app.sharehandler.ServiceMessageHandler;
import deviceinfo.LocalBasicInfo;

/**
 * MagicLink服务管理类
 * 1.DeviceManager
 */
public final class MagicLinkServiceManager {
    /**
     * 是否已初始化
     */
    public boolean initialized = false;

    /**
     * 应用上下文
     */
    public Context context;

    /**
     * 单例实例对象
     */
    public volatile static MagicLinkServiceManager instance = null;
    /**
     * DeviceManager管理类
     */
    public DeviceManager2 deviceManager;

    /**
     * 子线程对象
     */
    public HandlerThread handlerThread;

    /**
     * DeviceManager服务连接状态回调
     */
    public final ServiceConnectionHandler serviceConnection = new ServiceConnectionHandler(this);
    /**
     * 备用服务连接回调
     */
    public final ServiceConnectionHandler backupServiceConnection = new ServiceConnectionHandler(this);
    /**
     * 消息处理句柄
     */
    public ServiceMessageHandler handler;

    /**
     * 构造方法
     */
    public MagicLinkServiceManager() {
        // 创建子线程
        handlerThread = new HandlerThread("handler-thread");
        // 启动子线程
        handlerThread.start();
        // 用子线程的looper实例化handler
        handler = new ServiceMessageHandler(this, handlerThread.getLooper(), 5);
    }

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static synchronized MagicLinkServiceManager getInstance() {
        // Because the method is synchronized, only one instance is created, and the first call
        // also starts the handler thread.
        if (null == instance) {
            instance = new MagicLinkServiceManager();
        }
        return instance;
    }

    /**
     * 获取本地节点设备名称
     *
     * @return 本地设备名称
     */
    public final String getLocalDeviceName() {
        // deviceManager is set only by init, so calling this earlier returns an empty name.
        if (this.deviceManager == null) {
            Logger.w("MagicLinkServiceManager", "getLocalDeviceName: mDeviceManager is null.");
            return "";
        }
        // A null info object also yields an empty name rather than an exception.
        LocalBasicInfo localBasicInfoaBean = this.deviceManager.getLocalBasicInfo();
        if (localBasicInfoaBean == null) {
            Logger.w("MagicLinkServiceManager", "getLocalDeviceName: NodeBasicInfo is null.");
            return "";
        }
        return localBasicInfoaBean.deviceName;
    }

    /**
     * 获取本地节点设备id
     *
     * @return 本地节点设备id
     */
    public final String getLocalNodeId() {
        // Same guard as getLocalDeviceName: no init means an empty id.
        if (this.deviceManager == null) {
            Logger.w("MagicLinkServiceManager", "getLocalNodeId: mDeviceManager is null.");
            return "";
        }
        LocalBasicInfo localBasicInfoaBean = this.deviceManager.getLocalBasicInfo();
        if (localBasicInfoaBean == null) {
            Logger.w("MagicLinkServiceManager", "getLocalNodeId: NodeBasicInfo is null.");
            return "";
        }
        // This field is returned as stored, so it can be null if the info object holds none.
        return localBasicInfoaBean.nodeId;
    }

    /**
     * 服务初始化
     *
     * @param applicationContext 厂商应用上下文
     */
    public final void init(Context applicationContext) {
        // Repeated calls are ignored, and the context from the first call is kept.
        if (this.initialized) {
            Logger.i("MagicLinkServiceManager", "has init.");
            return;
        }
        this.context = applicationContext;
        Logger.i("MagicLinkServiceManager", "init.");
        // Only the primary serviceConnection is handed to the device manager;
        // backupServiceConnection is not used here.
        DeviceManager2 deviceManager2 = new DeviceManager2(this.context, this.serviceConnection);
        this.deviceManager = deviceManager2;
        // An explicit intent, made by the action plus setPackage, is needed because Android
        // rejects implicit intents for bindService.
        Intent intent = new Intent("com.hihonor.hwddmp.DeviceMonitorService");
        Context context = deviceManager2.context;
        Logger.checkNotNull(context);
        intent.setPackage("com.hihonor.nearby");
        // The bind result is not checked, so initialized becomes true even if binding fails.
        context.bindService(intent, deviceManager2.connectionListener, Context.BIND_AUTO_CREATE);

        // This is set after the bind call is issued.
        initialized = true;
    }
}
