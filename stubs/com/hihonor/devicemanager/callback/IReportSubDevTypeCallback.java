// Stand-in for the device-profile SDK's AIDL callback IReportSubDevTypeCallback: the interface and its Binder Stub
// (transaction i calls the i-th method, see CallbackStub).
package com.hihonor.devicemanager.callback;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReportSubDevTypeCallback extends IInterface {
    void onReportFailed(int errorCode) throws RemoteException;

    void onReportSuccess() throws RemoteException;

    abstract class Stub extends CallbackStub implements IReportSubDevTypeCallback {
        public static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IReportSubDevTypeCallback";

        public Stub() {
            super(DESCRIPTOR, 2);
        }

        @Override
        void call(int code, Parcel data) throws RemoteException {
            if (code == 1) {
                onReportFailed(data.readInt());
            } else {
                onReportSuccess();
            }
        }
    }
}
