/*
 * Binder connection callback shared by two owners, chosen by kind: kind 0 drives a
 * FlipNoticeManager and any other kind drives a DeviceManager2, with target cast to that owner.
 * For the flip notice, it stores the service interface and at once asks it to show a notice. For
 * the device monitor, it stores the service under DeviceManager2.LOCK, links a death recipient,
 * re-registers every stored callback and pending listener, and then lets the MagicLink manager
 * subscribe its backup connection. Disconnection clears the stored state for either owner.
 */
package app.valvono;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import app.stream.LogUtil;
import app.devicemanager.DeviceManager2;
import app.devicemanager.KeyedValue;
import devicemonitor.ipc.DeviceMonitorHandle;
import devicemonitor.ipc.DeviceMonitorProxy;
import flip.notice.FlipNoticeService;
import flip.notice.FlipNoticeServiceProxy;
import magiclink.service.MagicLinkServiceManager;
import magiclink.service.ServiceConnectionHandler;
import common.types.Logger;

public final class ConnectionListener implements ServiceConnection {
    /**
     * 0 selects FlipNoticeManager handling; every other value selects DeviceManager2.
     */
    public final int kind;
    /**
     * The owner whose fields the callbacks write; its class must match kind, or the casts fail.
     */
    public final Object target;

    public ConnectionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        int i = this.kind;
        Object object = this.target;
        switch (i) {
            case 0:
                Logger.i("FlipNoticeManager", "[FlipTag] onServiceConnected.");
                FlipNoticeService notSupportService;
                if (binder == null) {
                    notSupportService = null;
                } else {
                    // Uses the local object when the service runs in this process, and wraps the
                    // binder in a proxy otherwise.
                    IInterface localInterface = binder.queryLocalInterface("com.hihonor.foldscreen.IExtScreenNotSupportService");
                    if (localInterface != null && localInterface instanceof FlipNoticeService) {
                        notSupportService = (FlipNoticeService) localInterface;
                    } else {
                        notSupportService = new FlipNoticeServiceProxy(binder);
                    }
                }
                ((FlipNoticeManager) object).notSupportService = notSupportService;
                if (notSupportService != null) {
                    try {
                        // The notice request carries a 5000 ms timeout, asks for a button and sets
                        // no extra assist text; the manager's callback is passed along with it.
                        Bundle bundle = new Bundle();
                        bundle.putLong("timeOut", 5000L);
                        bundle.putBoolean("isNeedButton", true);
                        bundle.putString("newAssistText", null);
                        ((FlipNoticeServiceProxy) ((FlipNoticeManager) object).notSupportService).showNotice(bundle, ((FlipNoticeManager) object).callback);
                        return;
                    } catch (RemoteException e) {
                        Logger.w("FlipNoticeManager", "[FlipTag] onServiceConnected: catch RemoteException.");
                        return;
                    }
                }
                // Reached only when the binder was null, since any non-null binder yields either a
                // local object or a proxy.
                Logger.d("FlipNoticeManager", "[FlipTag] onServiceConnected: mAppNotSupportService is null.");
                return;
            default:
                // Storing the service and linking the death recipient happen together under the
                // shared lock, so code that takes the same lock sees both steps done or neither.
                synchronized (DeviceManager2.LOCK) {
                    LogUtil.logInfo("DeviceManager", "DeviceMonitorService connected");
                    DeviceMonitorHandle monitorService;
                    if (binder == null) {
                        monitorService = null;
                    } else {
                        IInterface monitorInterface = binder.queryLocalInterface("com.hihonor.hwddmp.service.IDeviceMonitorService");
                        monitorService = monitorInterface != null && monitorInterface instanceof DeviceMonitorHandle ? (DeviceMonitorHandle) monitorInterface : new DeviceMonitorProxy(binder);
                    }
                    ((DeviceManager2) object).service = monitorService;
                    if (((DeviceManager2) object).isServiceReady()) {
                        try {
                            ((DeviceMonitorProxy) ((DeviceManager2) object).service).remote.linkToDeath(((DeviceManager2) object).deathRecipient, 0);
                        } catch (RemoteException e) {
                            LogUtil.logError("DeviceManager", "RemoteException: " + e.getMessage());
                        } catch (NoSuchElementException e2) {
                            LogUtil.logError("DeviceManager", "NoSuchElementException: " + e2.getMessage());
                        }
                    } else {
                        // A service that is not ready ends the whole callback, skipping
                        // re-registration and the MagicLink step.
                        return;
                    }
                }
                DeviceManager2 deviceManager2 = (DeviceManager2) object;
                DeviceMonitorHandle currentService;
                // Each block reads the service once under the lock and then works with that
                // snapshot outside it, so the binder calls are made without holding the lock.
                synchronized (DeviceManager2.LOCK) {
                    currentService = deviceManager2.service;
                }
                if (currentService == null) {
                    LogUtil.logWarn("DeviceManager", "addOnDeviceChangeListener: not ready");
                } else {
                    Set entrySet = deviceManager2.callbacks.entrySet();
                    // Clears the caller identity around the outgoing binder calls so they carry
                    // this process's identity, and restores it afterwards.
                    long clearCallingIdentity = Binder.clearCallingIdentity();
                    Iterator it = entrySet.iterator();
                    // Re-registers every stored callback with the new service instance.
                    while (it.hasNext()) {
                        // A RemoteException is logged for each callback, so one failed
                        // registration does not stop the rest.
                        try {
                            ((DeviceMonitorProxy) currentService).registerListener((KeyedValue) ((Map.Entry) it.next()).getValue());
                        } catch (RemoteException e3) {
                            LogUtil.logError("DeviceManager", androidx.activity.OutlinedHelpers.appendMessage(e3, new StringBuilder("RemoteException: ")));
                        }
                    }
                    Binder.restoreCallingIdentity(clearCallingIdentity);
                }
                DeviceManager2 deviceManager22 = (DeviceManager2) object;
                DeviceMonitorHandle readyService;
                synchronized (DeviceManager2.LOCK) {
                    readyService = deviceManager22.service;
                }
                if (readyService == null) {
                    LogUtil.logWarn("DeviceManager", "addDeviceChangeListener: not ready");
                } else {
                    Set entrySet2 = deviceManager22.pending.entrySet();
                    long clearCallingIdentity2 = Binder.clearCallingIdentity();
                    for (Map.Entry entry : (Set<Map.Entry>) entrySet2) {
                        KeyedValue value = (KeyedValue) entry.getValue();
                        try {
                            // Valid entries register through the proxy, and all others are sent by
                            // a raw transaction.
                            if (value.valid) {
                                ((DeviceMonitorProxy) readyService).registerListener(value);
                            } else {
                                // Hands the listener to the monitor service as transaction 37.
                                DeviceMonitorProxy proxy = (DeviceMonitorProxy) readyService;
                                Parcel data = Parcel.obtain();
                                Parcel reply = Parcel.obtain();
                                try {
                                    // The interface token must come first, because the receiving
                                    // stub checks it before reading the listener binder.
                                    data.writeInterfaceToken("com.hihonor.hwddmp.service.IDeviceMonitorService");
                                    data.writeStrongBinder(value);
                                    proxy.remote.transact(37, data, reply, 0);
                                    // readException rethrows any exception the service wrote into
                                    // the reply; the int that follows is read and discarded.
                                    reply.readException();
                                    reply.readInt();
                                } finally {
                                    // Both parcels return to the pool even when the transaction
                                    // throws.
                                    reply.recycle();
                                    data.recycle();
                                }
                            }
                        } catch (RemoteException e4) {
                            LogUtil.logError("DeviceManager", androidx.activity.OutlinedHelpers.appendMessage(e4, new StringBuilder("RemoteException: ")));
                        }
                    }
                    Binder.restoreCallingIdentity(clearCallingIdentity2);
                }
                ServiceConnectionHandler serviceConnectionHandler = ((DeviceManager2) object).config;
                if (serviceConnectionHandler != null) {
                    Logger.i("MagicLinkServiceManager", "DeviceManager onServiceConnected");
                    MagicLinkServiceManager magicLinkServiceManager = serviceConnectionHandler.manager;
                    // Cancels any queued message 1 on the MagicLink handler, now that the
                    // connection has arrived.
                    if (magicLinkServiceManager.handler.hasMessages(1)) {
                        magicLinkServiceManager.handler.removeMessages(1);
                    }
                    DeviceManager2 deviceManager23 = magicLinkServiceManager.deviceManager;
                    ServiceConnectionHandler serviceConnectionHandler2 = magicLinkServiceManager.backupServiceConnection;
                    LogUtil.logDebug("addDeviceChangeListener");
                    DeviceMonitorHandle listenerService;
                    synchronized (DeviceManager2.LOCK) {
                        listenerService = deviceManager23.service;
                    }
                    if (listenerService == null) {
                        LogUtil.logWarn("DeviceManager", "addDeviceChangeListenerEx: not ready");
                    } else if (deviceManager23.pending.containsKey(serviceConnectionHandler2)) {
                        LogUtil.logInfo("DeviceManager", "addDeviceChangeListener already subscribed");
                    } else {
                        KeyedValue keyedValue = new KeyedValue(serviceConnectionHandler2);
                        // The entry goes into the map before the binder call, so it stays recorded
                        // even if registration throws a RemoteException.
                        deviceManager23.pending.put(serviceConnectionHandler2, keyedValue);
                        long clearCallingIdentity3 = Binder.clearCallingIdentity();
                        try {
                            ((DeviceMonitorProxy) listenerService).registerListener(keyedValue);
                        } catch (RemoteException e5) {
                            LogUtil.logError("DeviceManager", androidx.activity.OutlinedHelpers.appendMessage(e5, new StringBuilder("RemoteException: ")));
                        }
                        Binder.restoreCallingIdentity(clearCallingIdentity3);
                    }
                }
                return;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        switch (kind) {
            case 0:
                Logger.i("FlipNoticeManager", "[FlipTag] onServiceDisconnected.");
                FlipNoticeManager flipNoticeManager = (FlipNoticeManager) target;
                flipNoticeManager.notSupportService = null;
                flipNoticeManager.connected = false;
                return;
            default:
                DeviceManager2 deviceManager2 = (DeviceManager2) target;
                synchronized (DeviceManager2.LOCK) {
                    LogUtil.logInfo("DeviceManager", "DeviceMonitorService disconnected");
                    // If no service was ready, the method returns here and the config handler is
                    // not told of the disconnect.
                    if (!deviceManager2.isServiceReady()) {
                        return;
                    }
                    // Unlinks the death recipient before dropping the service reference; a
                    // NoSuchElementException, which is thrown when no link exists, is only logged.
                    try {
                        ((DeviceMonitorProxy) deviceManager2.service).remote.unlinkToDeath(deviceManager2.deathRecipient, 0);
                    } catch (NoSuchElementException e) {
                        LogUtil.logError("DeviceManager", "NoSuchElementException: " + e.getMessage());
                    }
                    deviceManager2.service = null;
                }
                ServiceConnectionHandler serviceConnectionHandler = deviceManager2.config;
                // The config handler is notified outside the lock, after the service has been
                // cleared.
                if (serviceConnectionHandler != null) {
                    serviceConnectionHandler.onServiceDisconnected();
                }
                return;
        }
    }
}
