/*
 * Client side of the notice service: each method writes the interface token and its arguments into
 * a Parcel, sends them through the remote IBinder, and rethrows any exception the service wrote
 * into the reply. registerListener uses code 2 and showNotice code 1, and both recycle their
 * parcels in finally on every path.
 */
package flip.notice;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.valvono.FlipNoticeCallback;

public final class FlipNoticeServiceProxy implements FlipNoticeService {
    public final IBinder remote;

    public FlipNoticeServiceProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    public final void registerListener(FlipNoticeCallback iExtScreenNotSupportListener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(FlipNoticeServiceStub.DESCRIPTOR);
            IBinder iBinder = null;
            if (iExtScreenNotSupportListener != null) {
                iBinder = iExtScreenNotSupportListener;
            }
            // A null listener is written as a null binder, so the service receives no callback
            // object.
            data.writeStrongBinder(iBinder);
            if (!this.remote.transact(2, data, reply, 0)) {
                int result = FlipNoticeServiceStub.RESULT_OK;
            }
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    public final void showNotice(Bundle bundle, FlipNoticeCallback iExtScreenNotSupportListener) throws RemoteException {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(FlipNoticeServiceStub.DESCRIPTOR);
                // The 1 marks a present Bundle ahead of its contents; bundle must be non-null,
                // since writeToParcel is called on it.
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
                IBinder iBinder = null;
                if (iExtScreenNotSupportListener != null) {
                    iBinder = iExtScreenNotSupportListener;
                }
                data.writeStrongBinder(iBinder);
                if (!this.remote.transact(1, data, reply, 0)) {
                    int result = FlipNoticeServiceStub.RESULT_OK;
                }
                reply.readException();
                // A nonzero int means the service sent the Bundle back, and its contents are read
                // into the caller's bundle.
                if (reply.readInt() != 0) {
                    bundle.readFromParcel(reply);
                }
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            // Lets a RemoteException (declared) or an unchecked exception leave this method as it is.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
