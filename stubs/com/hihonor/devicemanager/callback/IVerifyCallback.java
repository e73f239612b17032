// Stand-in for the device-profile SDK's AIDL callback IVerifyCallback: the interface and its Binder Stub
// (transaction i calls the i-th method, see CallbackStub).
package com.hihonor.devicemanager.callback;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVerifyCallback extends IInterface {
    void onDeviceVerifyFail(String deviceId) throws RemoteException;

    void onDeviceVerifyPass(String deviceId) throws RemoteException;

    abstract class Stub extends CallbackStub implements IVerifyCallback {
        public static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IVerifyCallback";

        public Stub() {
            super(DESCRIPTOR, 2);
        }

        @Override
        void call(int code, Parcel data) throws RemoteException {
            if (code == 1) {
                onDeviceVerifyFail(data.readString());
            } else {
                onDeviceVerifyPass(data.readString());
            }
        }
    }
}
