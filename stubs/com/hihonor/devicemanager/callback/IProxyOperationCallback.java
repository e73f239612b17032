// Stand-in for the device-profile SDK's AIDL callback IProxyOperationCallback: the interface and its Binder Stub
// (transaction i calls the i-th method, see CallbackStub).
package com.hihonor.devicemanager.callback;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProxyOperationCallback extends IInterface {
    void onFailed(int errorCode, String message) throws RemoteException;

    void onSuccess() throws RemoteException;

    abstract class Stub extends CallbackStub implements IProxyOperationCallback {
        public static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IProxyOperationCallback";

        public Stub() {
            super(DESCRIPTOR, 2);
        }

        @Override
        void call(int code, Parcel data) throws RemoteException {
            if (code == 1) {
                onFailed(data.readInt(), data.readString());
            } else {
                onSuccess();
            }
        }
    }
}
