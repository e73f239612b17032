/*
 * Receives callbacks from a remote service over Binder under the listener descriptor and turns
 * each transaction code into local work. Codes 2 to 6 only log and acknowledge. Code 1 cancels the
 * pending share held by DataTransManager, and code 7 holds or releases the wake lock of the
 * FlipNoticeManager reached through this object. Unknown codes go to Binder's own handling.
 */
package flip.notice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import common.types.Logger;
import datatrans.DataTransManager;
import app.valvono.FlipNoticeCallback;
import app.valvono.FlipNoticeManager;
import ixrilix.protocol.ServiceShareRequest;

public abstract class FlipNoticeListenerStub extends Binder implements IInterface {
    static final String DESCRIPTOR = "com.hihonor.foldscreen.IExtScreenNotSupportListener";
    static final int TRANSACTION_onButtonPressed = 1;

    public FlipNoticeListenerStub() {
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process, so they skip the Parcel round trip.
        this.attachInterface(this, DESCRIPTOR);
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean flag;
        switch (code) {
            // Interface query (IBinder.INTERFACE_TRANSACTION): answers with the descriptor and
            // reads no arguments.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onButtonPressed:
                // enforceInterface checks the caller's interface token against the descriptor and
                // throws if it differs, before any state is touched.
                data.enforceInterface(DESCRIPTOR);
                Logger.logInfo("FlipNoticeManager", "[FlipTag] onButtonPressed.");
                DataTransManager manager = DataTransManager.getInstance();
                // Only a share with both a request and a non-empty task id is answered; both are
                // cleared afterwards, so a second press finds them empty and only logs the
                // warning.
                if (manager.pendingRequest != null && !TextUtils.isEmpty(manager.taskId)) {
                    DataTransManager.getInstance().sendServiceShareResult(manager.pendingRequest, manager.taskId, 2410);
                    if (manager.pendingRequest != null) {
                        DataTransManager transManager = DataTransManager.getInstance();
                        ServiceShareRequest request = manager.pendingRequest;
                        // The request's source node and operation type feed the status update with
                        // status 0 and role "sink"; pendingRequest is read again after the result
                        // is sent.
                        transManager.setServiceStatus(request.srcNodeId, 0, request.operationType, "sink");
                    }
                    manager.pendingRequest = null;
                    DataTransManager.getInstance().resetTaskId();
                    // Setting operationType to -1 completes the reset alongside taskId and
                    // pendingRequest.
                    DataTransManager.getInstance().operationType = -1;
                } else  {
                    Logger.logWarn("DataTransManager", "[FlipTag] quitForFlipDialogCancel: param is null.");
                }
                // writeNoException lets the caller's readException return normally.
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                Logger.logInfo("FlipNoticeManager", "[FlipTag] onTimeOut.");
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                Logger.logInfo("FlipNoticeManager", "[FlipTag] onGestureBack.");
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                Logger.logInfo("FlipNoticeManager", "[FlipTag] onScreenDisplayModeChange.");
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                Logger.logInfo("FlipNoticeManager", "[FlipTag] onPhoneOut.");
                reply.writeNoException();
                return true;
            case 6:
                data.enforceInterface(DESCRIPTOR);
                Logger.logInfo("FlipNoticeManager", "[FlipTag] onError.");
                reply.writeNoException();
                return true;
            case 7:
                data.enforceInterface(DESCRIPTOR);
                // The flag travels as an int; any nonzero value means the notice is showing.
                if (data.readInt() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                // The cast holds only when the runtime object is a FlipNoticeCallback; otherwise
                // code 7 throws ClassCastException.
                FlipNoticeCallback callback = (FlipNoticeCallback) this;
                Logger.logInfo("FlipNoticeManager", "[FlipTag] onShowing: " + flag);
                FlipNoticeManager noticeManager = callback.manager;
                if (flag) {
                    if (noticeManager.wakeLock != null) {
                        Logger.logInfo("FlipNoticeManager", "acquireWakeLock.");
                        // The 5000 ms timeout lets the lock release itself if no hide callback
                        // arrives; wakeLockHeld records the acquire so release is attempted only
                        // after one.
                        noticeManager.wakeLock.acquire(5000L);
                        noticeManager.wakeLockHeld = true;
                    }
                } else if (noticeManager.wakeLock != null && noticeManager.wakeLockHeld) {
                    Logger.logInfo("FlipNoticeManager", "releaseWakeLock.");
                    noticeManager.wakeLock.release();
                    noticeManager.wakeLockHeld = false;
                }
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
