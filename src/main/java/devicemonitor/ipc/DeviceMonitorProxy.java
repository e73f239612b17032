/*
 * Client-side proxy that turns calls into synchronous Binder transactions on a remote
 * device-monitor service. Each call obtains a request parcel and a reply parcel and writes the
 * service's interface token. It transacts with flags 0, and readException rethrows any exception
 * the service reported. It then decodes the reply and recycles both parcels in a finally block.
 */
package devicemonitor.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.devicemanager.KeyedValue;
import deviceinfo.LocalBasicInfo;

public final class DeviceMonitorProxy implements DeviceMonitorHandle {
    public final IBinder remote;

    public DeviceMonitorProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * Sends the listener as a strong binder with transaction 35, and a nonzero int in the reply
     * means true. Any Throwable, checked or not, leaves this method unchanged through
     * rethrowUnchecked.
     */
    public final boolean registerListener(KeyedValue listener) throws RemoteException {
        try {
            boolean result;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.hihonor.hwddmp.service.IDeviceMonitorService");
                data.writeStrongBinder(listener);
                remote.transact(35, data, reply, 0);
                reply.readException();
                result = (0 != reply.readInt());
            } finally {
                reply.recycle();
                data.recycle();
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public final LocalBasicInfo getDeviceInfo() throws RemoteException {
        LocalBasicInfo deviceInfo;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.hihonor.hwddmp.service.IDeviceMonitorService");
            remote.transact(39, data, reply, 0);
            reply.readException();
            // The reply carries an int presence marker before the info, and a zero marker yields
            // null.
            if (0 != reply.readInt()) {
                deviceInfo = LocalBasicInfo.CREATOR.createFromParcel(reply);
            } else {
                deviceInfo = null;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
        return deviceInfo;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable is thrown as it is; the return type only lets callers write throw
        // before a call that never returns.
        throw (T) thrown;
    }
}
