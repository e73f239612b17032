/*
 * Holds the device monitor IPC handle and reads local device info through it. The handle is read
 * and cleared under the static LOCK, which is shared with the kind 0 DeathWatcher built here with
 * this object as owner. When the remote side dies, that watcher nulls service and calls
 * config.onServiceDisconnected.
 */
package app.devicemanager;

import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.RemoteException;

import java.util.HashMap;

import app.valvono.ConnectionListener;
import deviceinfo.LocalBasicInfo;
import devicemonitor.ipc.DeviceMonitorHandle;
import devicemonitor.ipc.DeviceMonitorProxy;
import app.stream.LogUtil;
import magiclink.service.ServiceConnectionHandler;

public final class DeviceManager2 {

    public final Context context;

    public final ConnectionListener connectionListener;

    public final HashMap callbacks = new HashMap<>();

    public final HashMap pending = new HashMap<>();

    public DeviceMonitorHandle service;

    public final ServiceConnectionHandler config;

    public static final Object LOCK = new Object();

    /**
     * DeathWatcher passes this same instance to unlinkToDeath, so it has to be the recipient that
     * was linked to the remote binder.
     */
    public final DeathWatcher deathRecipient = new DeathWatcher(0, this);

    public DeviceManager2(Context context, ServiceConnectionHandler serviceConnectionHandler) {
        new HashMap<>();
        this.context = context;
        this.config = serviceConnectionHandler;
        this.connectionListener = new ConnectionListener(1, this);
        Application application = (Application) context.getApplicationContext();
        LogUtil.initialized = true;
    }

    /**
     * Not synchronized: it returns true for any non-null handle and logs an error otherwise.
     */
    public boolean isServiceReady() {
        if (service != null) {
            return true;
        }
        LogUtil.logError("DeviceManager", "service not ready");
        return false;
    }

    public LocalBasicInfo getLocalBasicInfo() {
        DeviceMonitorHandle service;
        // The handle is copied under LOCK, so the call below keeps using it even if a death
        // callback clears the field in the meantime.
        synchronized (LOCK) {
            service = this.service;
        }
        LocalBasicInfo localBasicInfo = null;
        if (service == null) {
            LogUtil.logWarn("DeviceManager", "getLocalBasicInfo: not ready");
            return null;
        }
        // The remote call runs with this process's identity rather than the caller's. A
        // RemoteException leaves the result null, and the caller's identity is restored afterwards
        // in either case.
        long identityToken = Binder.clearCallingIdentity();
        try {
            localBasicInfo = ((DeviceMonitorProxy) service).getDeviceInfo();
        } catch (RemoteException e) {
            LogUtil.logError("DeviceManager", androidx.activity.OutlinedHelpers.appendMessage(e, new StringBuilder("RemoteException: ")));
        }
        Binder.restoreCallingIdentity(identityToken);
        return localBasicInfo;
    }
}
