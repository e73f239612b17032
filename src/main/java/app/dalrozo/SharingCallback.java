package app.dalrozo;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The caller's callback binder, descriptor com.hihonor.ixrilix.IIxriLixCallback. It has three
 * transactions, each carrying one string (the device node id of the shown prompt). The capsule and
 * the connect dialog call them under their own names:
 * <ul>
 * <li>code 1, sendCallbackB: the user chose to connect: accept (dialog Connect), onClick (capsule
 * connect button);</li>
 * <li>code 2, sendCallbackA: the user declined: reject (dialog Cancel, Back, timeout), onClose
 * (capsule swiped away);</li>
 * <li>code 3, sendCallbackC: the prompt went without an answer: onRemove (capsule removed or its
 * container opened), notifyShowFailed (the capsule could not be shown).</li>
 * </ul>
 */
public interface SharingCallback extends IInterface {
    /**
     * The letters do not follow the codes: B is code 1, A is code 2 and C is code 3. Match by code
     * when changing the binder.
     */
    void sendCallbackB(String key) throws RemoteException;

    void sendCallbackA(String key) throws RemoteException;

    void sendCallbackC(String key) throws RemoteException;

    /**
     * The defaults only route the caller-side names to the three transactions. A remote failure
     * reaches the caller as RemoteException.
     */
    default void accept(String key) throws RemoteException {
        sendCallbackB(key);
    }

    default void onClick(String key) throws RemoteException {
        sendCallbackB(key);
    }

    default void reject(String key) throws RemoteException {
        sendCallbackA(key);
    }

    default void onClose(String key) throws RemoteException {
        sendCallbackA(key);
    }

    default void onRemove(String key) throws RemoteException {
        sendCallbackC(key);
    }

    default void notifyShowFailed(String key) throws RemoteException {
        sendCallbackC(key);
    }
}
