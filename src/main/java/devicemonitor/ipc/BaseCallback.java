/*
 * Receives device-monitor listener callbacks over Binder and decodes each incoming transaction in
 * onTransact by its code. Codes 1 and 2 carry an optional LocalBasicInfo for device-online and
 * device-offline events, logged with the name and node id masked. Code 3 carries a string and an
 * optional ExtraInfo, which are read without further action. Interface-descriptor queries are
 * answered with the listener descriptor, and any other code goes to Binder's default handling.
 */
package devicemonitor.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.devicemanager.KeyedValue;
import app.stream.LogUtil;
import common.types.Logger;
import deviceinfo.ExtraInfo;
import deviceinfo.LocalBasicInfo;

/**
 * Use for communicating with  service, Implementation for on device online or off line callback
 */
public abstract class BaseCallback extends Binder implements IInterface {
    public BaseCallback() {
        // Registers this object under the listener descriptor, so a same-process
        // queryLocalInterface with that descriptor returns this object directly instead of a
        // proxy.
        attachInterface(this, "com.hihonor.hwddmp.service.IDeviceListener");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int command, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (command) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.hihonor.hwddmp.service.IDeviceListener");
                return true;
            }
            case 1: {
                // Throws SecurityException when the caller's interface token differs from the
                // listener descriptor, before any payload is read.
                data.enforceInterface("com.hihonor.hwddmp.service.IDeviceListener");
                LocalBasicInfo deviceInfo;
                // The device info is preceded by an int marker, and a zero marker means the sender
                // wrote no device info.
                if (0 != data.readInt()) {
                    deviceInfo = LocalBasicInfo.CREATOR.createFromParcel(data);
                } else {
                    deviceInfo = null;
                }
                // The cast requires the concrete instance to be a KeyedValue, and logging happens
                // only when its value field is non-null; each of the three handled codes reports
                // true either way.
                if (((KeyedValue) this).value != null) {
                    Logger.log("MagicLinkServiceManager",
                            "onDeviceOnline: DeviceName:" + LogUtil.maskString(deviceInfo.deviceName) + ", DeviceType:"
                            + deviceInfo.deviceType + ", NodeID:" + Logger.maskId(deviceInfo.nodeId));
                }
                return true;
            }
            case 2: {
                data.enforceInterface("com.hihonor.hwddmp.service.IDeviceListener");
                LocalBasicInfo deviceInfo;
                if (0 != data.readInt()) {
                    deviceInfo = LocalBasicInfo.CREATOR.createFromParcel(data);
                } else {
                    deviceInfo = null;
                }
                if (((KeyedValue) this).value != null) {
                    Logger.log("MagicLinkServiceManager",
                            "onDeviceOffline: DeviceName:" + LogUtil.maskString(deviceInfo.deviceName) + ", DeviceType:"
                            + deviceInfo.deviceType + ", NodeID:" + Logger.maskId(deviceInfo.nodeId));
                }
                return true;
            }
            case 3: {
                data.enforceInterface("com.hihonor.hwddmp.service.IDeviceListener");
                // The changed device info is read from the parcel but not used
                data.readString();
                if (0 != data.readInt()) {
                    ExtraInfo.CREATOR.createFromParcel(data);
                }
                return true;
            }
            default: {
                return super.onTransact(command, data, reply, flags);
            }
        }
    }
}
