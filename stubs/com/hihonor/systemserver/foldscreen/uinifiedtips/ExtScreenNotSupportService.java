// Stand-in for the system server's fold-screen notice service
// (com.hihonor.systemserver/.foldscreen.uinifiedtips.ExtScreenNotSupportService, interface
// com.hihonor.foldscreen.IExtScreenNotSupportService). It "shows" the notice by keeping the bundle
// and the caller's listener and telling the listener it is showing; pressButton() presses the
// notice's button, and the notice times out after the bundle's timeOut. A host binds it by giving
// getBinder() for the component (e.g. Robolectric's setComponentNameAndServiceForBindService).
package com.hihonor.systemserver.foldscreen.uinifiedtips;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

public class ExtScreenNotSupportService extends Service {
    static final String DESCRIPTOR = "com.hihonor.foldscreen.IExtScreenNotSupportService";
    static final String LISTENER = "com.hihonor.foldscreen.IExtScreenNotSupportListener";

    private static final NoticeBinder BINDER = new NoticeBinder();

    public static NoticeBinder getBinder() {
        return BINDER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return BINDER;
    }

    public static final class NoticeBinder extends Binder {
        private final Handler handler = new Handler(Looper.getMainLooper());
        public Bundle lastBundle;
        public IBinder listener;
        public boolean showing;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: // showNotice(Bundle, listener)
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    IBinder noticeListener = data.readStrongBinder();
                    reply.writeNoException();
                    reply.writeInt(0);
                    show(bundle, noticeListener);
                    return true;
                case 2: // registerListener(listener)
                    data.enforceInterface(DESCRIPTOR);
                    listener = data.readStrongBinder();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private void show(Bundle bundle, IBinder noticeListener) {
            lastBundle = bundle;
            listener = noticeListener;
            showing = true;
            Log.i("ExtScreenNotSupport", "showNotice " + bundle);
            notifyListener(7, true);
            long timeOut = bundle == null ? 0L : bundle.getLong("timeOut", 0L);
            if (timeOut > 0) {
                handler.postDelayed(() -> {
                    if (showing) {
                        notifyListener(2, null);
                        hide();
                    }
                }, timeOut);
            }
        }

        /**
         * The user presses the notice's button: onButtonPressed, then the notice hides.
         */
        public void pressButton() {
            if (!showing) {
                return;
            }
            notifyListener(1, null);
            hide();
        }

        private void hide() {
            showing = false;
            handler.removeCallbacksAndMessages(null);
            notifyListener(7, false);
        }

        // Calls the listener's transaction code; a Boolean argument is written as an int.
        private void notifyListener(int code, Boolean arg) {
            if (listener == null) {
                return;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(LISTENER);
                if (arg != null) {
                    data.writeInt(arg ? 1 : 0);
                }
                listener.transact(code, data, reply, 0);
                reply.readException();
            } catch (RemoteException e) {
                Log.w("ExtScreenNotSupport", "listener call " + code + " failed");
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
