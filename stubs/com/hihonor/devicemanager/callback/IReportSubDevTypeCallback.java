// Stand-in for the device-profile SDK's AIDL callback IReportSubDevTypeCallback: the interface and its Binder Stub
// (transaction i+1 calls the i-th method).
package com.hihonor.devicemanager.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReportSubDevTypeCallback extends IInterface {
    void onReportFailed(int errorCode) throws RemoteException;

    void onReportSuccess() throws RemoteException;

    abstract class Stub extends Binder implements IReportSubDevTypeCallback {
        public static final String DESCRIPTOR = "com.hihonor.devicemanager.callback.IReportSubDevTypeCallback";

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
                    onReportFailed(data.readInt());
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onReportSuccess();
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
