package devicemonitor.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import app.devicemanager.KeyedValue;
import deviceinfo.LocalBasicInfo;

/**
 * Client view of the hwddmp device monitor service (com.hihonor.hwddmp.service.IDeviceMonitorService).
 */
public interface DeviceMonitorHandle extends IInterface {
    /**
     * Both calls are binder calls and throw RemoteException when the remote service cannot be
     * reached.
     */
    boolean registerListener(KeyedValue listener) throws RemoteException;

    LocalBasicInfo getDeviceInfo() throws RemoteException;
}
