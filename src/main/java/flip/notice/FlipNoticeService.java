package flip.notice;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import app.valvono.FlipNoticeCallback;

/**
 * The system server's fold-screen notice service, com.hihonor.foldscreen.IExtScreenNotSupportService:
 * transaction 1 shows the "not supported on the outer screen" notice, transaction 2 hands it a
 * listener. FlipNoticeServiceProxy calls it, FlipNoticeServiceStub serves it.
 */
public interface FlipNoticeService extends IInterface {
    /**
     * Both calls are binder transactions and throw RemoteException when the call to the system
     * server fails.
     */
    void showNotice(Bundle bundle, FlipNoticeCallback listener) throws RemoteException;

    void registerListener(FlipNoticeCallback listener) throws RemoteException;
}
