// Stand-in for the device-profile SDK's AIDL callback IAccountCallback: the interface and its Binder Stub
// (transaction i calls the i-th method, see CallbackStub).
package com.hihonor.devicemanager.callback;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountCallback extends IInterface {
    void onATExpired() throws RemoteException;

    abstract class Stub extends CallbackStub implements IAccountCallback {
        public static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IAccountCallback";

        public Stub() {
            super(DESCRIPTOR, 1);
        }

        @Override
        void call(int code, Parcel data) throws RemoteException {
            onATExpired();
        }
    }
}
