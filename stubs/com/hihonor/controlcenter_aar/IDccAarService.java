// Stand-in for the control-center AAR's AIDL interface that the control center binds (transaction 1: executeCommand).
package com.hihonor.controlcenter_aar;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDccAarService extends IInterface {
    String DESCRIPTOR = "com.hihonor.controlcenter_aar.IDccAarService";

    int TRANSACTION_EXECUTE_COMMAND = 1;

    boolean executeCommand(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IDccAarService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDccAarService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDccAarService) {
                return (IDccAarService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_EXECUTE_COMMAND) {
                data.enforceInterface(DESCRIPTOR);
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                boolean result = executeCommand(bundle);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IDccAarService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean executeCommand(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_EXECUTE_COMMAND, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
