// Stand-in for the device-profile SDK's AIDL callback IVerifyCallback: the interface and its Binder Stub
// (transaction i+1 calls the i-th method).
package com.hihonor.devicemanager.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVerifyCallback extends IInterface {
    void onDeviceVerifyFail(String deviceId) throws RemoteException;

    void onDeviceVerifyPass(String deviceId) throws RemoteException;

    abstract class Stub extends Binder implements IVerifyCallback {
        public static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IVerifyCallback";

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
                    onDeviceVerifyFail(data.readString());
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onDeviceVerifyPass(data.readString());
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
