// Stand-in for the device-profile SDK's AIDL callback IDeleteCallback: the interface and its Binder Stub
// (transaction i calls the i-th method, see CallbackStub).
package com.hihonor.devicemanager.callback;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeleteCallback extends IInterface {
    void onSuccess() throws RemoteException;

    void onFailure(int errorCode) throws RemoteException;

    abstract class Stub extends CallbackStub implements IDeleteCallback {
        public static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IDeleteCallback";

        public Stub() {
            super(DESCRIPTOR, 2);
        }

        @Override
        void call(int code, Parcel data) throws RemoteException {
            if (code == 1) {
                onSuccess();
            } else {
                onFailure(data.readInt());
            }
        }
    }
}
