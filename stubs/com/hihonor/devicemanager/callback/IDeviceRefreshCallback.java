// Stand-in for the device-profile SDK's AIDL callback IDeviceRefreshCallback: the interface and its Binder Stub
// (transaction i+1 calls the i-th method).
package com.hihonor.devicemanager.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceRefreshCallback extends IInterface {
    void onRefreshFailed(int errorCode) throws RemoteException;

    void onRefreshSuccess(java.util.List<String> deviceIds) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceRefreshCallback {
        public static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IDeviceRefreshCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    onRefreshFailed(data.readInt());
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onRefreshSuccess(data.createStringArrayList());
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
