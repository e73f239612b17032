// Stand-in for the device-profile SDK's AIDL callback IAccountLogoutCallback: the interface and its Binder Stub
// (transaction i calls the i-th method, see CallbackStub).
package com.hihonor.devicemanager.callback;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountLogoutCallback extends IInterface {
    void onLogoutSuccess() throws RemoteException;

    abstract class Stub extends CallbackStub implements IAccountLogoutCallback {
        public static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IAccountLogoutCallback";

        public Stub() {
            super(DESCRIPTOR, 1);
        }

        @Override
        void call(int code, Parcel data) throws RemoteException {
            onLogoutSuccess();
        }
    }
}
