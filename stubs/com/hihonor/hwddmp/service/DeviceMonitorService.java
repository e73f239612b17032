// Stand-in for the nearby device-monitor service (com.hihonor.nearby, action
// com.hihonor.hwddmp.DeviceMonitorService, interface com.hihonor.hwddmp.service.IDeviceMonitorService)
// that the app binds. It answers the local device's basic info (call 39), keeps the device
// listeners registered with calls 35 and 37 (36 removes one), and tells them of devices the host
// brings online (listener call 1) or takes offline (listener call 2). The host registers this
// binder for the bind intent, as Android would resolve it.
package com.hihonor.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import deviceinfo.LocalBasicInfo;

public final class DeviceMonitorService extends Binder {
    public static final String ACTION = "com.hihonor.hwddmp.DeviceMonitorService";
    public static final String PACKAGE = "com.hihonor.nearby";
    public static final String DESCRIPTOR = "com.hihonor.hwddmp.service.IDeviceMonitorService";
    public static final String LISTENER_DESCRIPTOR = "com.hihonor.hwddmp.service.IDeviceListener";

    private final List<IBinder> listeners = new CopyOnWriteArrayList<>();
    private final LocalBasicInfo localInfo = new LocalBasicInfo();

    public DeviceMonitorService(String deviceName, String deviceType, String nodeId) {
        localInfo.deviceName = deviceName;
        localInfo.deviceType = deviceType;
        localInfo.nodeId = nodeId;
    }

    public List<IBinder> listeners() {
        return listeners;
    }

    /** A device comes online; every registered listener hears of it. */
    public void deviceOnline(String deviceName, String deviceType, String nodeId) throws RemoteException {
        notifyListeners(1, deviceName, deviceType, nodeId);
    }

    /** A device goes offline. */
    public void deviceOffline(String deviceName, String deviceType, String nodeId) throws RemoteException {
        notifyListeners(2, deviceName, deviceType, nodeId);
    }

    private void notifyListeners(int code, String deviceName, String deviceType, String nodeId) throws RemoteException {
        LocalBasicInfo info = new LocalBasicInfo();
        info.deviceName = deviceName;
        info.deviceType = deviceType;
        info.nodeId = nodeId;
        for (IBinder listener : listeners) {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(LISTENER_DESCRIPTOR);
                data.writeInt(1);
                info.writeToParcel(data, 0);
                listener.transact(code, data, null, FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 35:
            case 37: {
                data.enforceInterface(DESCRIPTOR);
                IBinder listener = data.readStrongBinder();
                if (listener != null && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
                reply.writeNoException();
                reply.writeInt(listener != null ? 1 : 0);
                return true;
            }
            case 36: {
                data.enforceInterface(DESCRIPTOR);
                listeners.remove(data.readStrongBinder());
                reply.writeNoException();
                return true;
            }
            case 39: {
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeInt(1);
                localInfo.writeToParcel(reply, 0);
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
