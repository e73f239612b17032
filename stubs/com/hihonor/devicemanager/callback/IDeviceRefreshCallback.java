// Stand-in for the device-profile SDK's AIDL callback IDeviceRefreshCallback: the interface and its Binder Stub
// (transaction i calls the i-th method, see CallbackStub).
package com.hihonor.devicemanager.callback;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceRefreshCallback extends IInterface {
    void onRefreshFailed(int errorCode) throws RemoteException;

    void onRefreshSuccess(java.util.List<String> deviceIds) throws RemoteException;

    abstract class Stub extends CallbackStub implements IDeviceRefreshCallback {
        public static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IDeviceRefreshCallback";

        public Stub() {
            super(DESCRIPTOR, 2);
        }

        @Override
        void call(int code, Parcel data) throws RemoteException {
            if (code == 1) {
                onRefreshFailed(data.readInt());
            } else {
                onRefreshSuccess(data.createStringArrayList());
            }
        }
    }
}
