// Part of the device-profile SDK stand-in: the Binder side that the AIDL callback Stubs of this package
// share. Transaction i (1..calls) checks the interface token, calls the i-th method and acknowledges.
package com.hihonor.devicemanager.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

abstract class CallbackStub extends Binder implements IInterface {
    private final String descriptor;
    private final int calls;

    CallbackStub(String descriptor, int calls) {
        this.descriptor = descriptor;
        this.calls = calls;
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    // Calls the method of the given transaction code with its arguments read from data.
    abstract void call(int code, Parcel data) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 1 || code > calls) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(descriptor);
        call(code, data);
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
