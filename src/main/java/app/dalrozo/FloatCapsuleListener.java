/*
 * Client-side proxy for a remote callback interface. Each send method writes the interface token
 * and one string into a Parcel, makes a blocking transact call on the remote binder with its own
 * transaction code, then reads back any exception reported by the remote side. Both parcels are
 * recycled in finally, so they return to the pool even when transact or readException throws.
 */
package app.dalrozo;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class FloatCapsuleListener implements SharingCallback
{
    public final IBinder remote;
    
    public FloatCapsuleListener(final IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void sendCallbackA(final String s) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        final Parcel obtain2 = Parcel.obtain();
        try {
            // The token goes first and the string argument second; this is the request layout the
            // remote end receives.
            obtain.writeInterfaceToken("com.hihonor.ixrilix.IIxriLixCallback");
            obtain.writeString(s);
            // Transaction code 2, with flags 0, so the call waits for the reply parcel.
            if (!this.remote.transact(2, obtain, obtain2, 0)) {
                // Not handled by the remote side; only the stub default is read
                final int defaultCode = CallbackStub.defaultCode;
            }
            // Rethrows an exception that the remote side wrote into the reply; on success it just
            // consumes the reply header.
            obtain2.readException();
        }
        finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final void sendCallbackB(final String s) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        final Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.hihonor.ixrilix.IIxriLixCallback");
            obtain.writeString(s);
            // Same request layout as sendCallbackA, with transaction code 1.
            if (!this.remote.transact(1, obtain, obtain2, 0)) {
                final int defaultCode = CallbackStub.defaultCode;
            }
            obtain2.readException();
        }
        finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final void sendCallbackC(final String s) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        final Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.hihonor.ixrilix.IIxriLixCallback");
            obtain.writeString(s);
            // Same request layout, with transaction code 3.
            if (!this.remote.transact(3, obtain, obtain2, 0)) {
                final int defaultCode = CallbackStub.defaultCode;
            }
            obtain2.readException();
        }
        finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
