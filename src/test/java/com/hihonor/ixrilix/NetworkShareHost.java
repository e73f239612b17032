/*
 * Drives DalroZoNotificationService through its raw binder the way an out-of-process caller would.
 * Each helper writes the interface token and its arguments into a Parcel and passes a transaction
 * code to call: 1 cancels, 2 shows a notification, 3 shows the capsule. call rethrows any
 * exception the service wrote into the reply. The constructor clears the shared
 * LogUtil.sFloatCapsule state before creating the service, and tests then read that singleton
 * directly. Callback records what the service sends back, and idleCallbackThread drains the
 * capsule's handler thread so those calls become visible.
 */
package com.hihonor.ixrilix;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.stream.LogUtil;

/**
 * The host's side of the network-sharing jobs: the system binds DalroZoNotificationService and
 * calls its binder as a remote caller would, and hands in its IIxriLixCallback binder.
 */
final class NetworkShareHost {
    /**
     * Written first in every request so the service's binder can check it against the interface it
     * serves.
     */
    static final String DESCRIPTOR = "com.hihonor.ixrilix.IDalroZoNotification";

    /**
     * Kept so tests can reach the live service instance, for example to call onUnbind directly.
     */
    final ServiceController<DalroZoNotificationService> controller;
    /**
     * The binder onBind returns for an empty Intent; every transaction below goes through it.
     */
    final IBinder binder;

    NetworkShareHost() {
        // The app's singletons outlive a test; start each one with no prompt showing.
        LogUtil.sFloatCapsule.capsule = null;
        LogUtil.sFloatCapsule.callback = null;
        LogUtil.sFloatCapsule.showingNotificationInfo = null;
        // create() runs onCreate before onBind is called on the next line, so the binder comes
        // from a service that has already started.
        controller = Robolectric.buildService(DalroZoNotificationService.class).create();
        binder = controller.get().onBind(new Intent());
    }

    /**
     * Joins the strings with no escaping, so name and nodeId must not contain quotes, and more is
     * spliced in raw and must start with a comma: info("Pad", "n1", ",\"x\":1") gives
     * {"deviceName":"Pad","deviceNodeId":"n1","x":1}.
     */
    static String info(String name, String nodeId, String more) {
        return "{\"deviceName\":\"" + name + "\",\"deviceNodeId\":\"" + nodeId + "\"" + more + "}";
    }

    /**
     * Role and state go in as two ints, followed by the JSON as a UTF-8 byte array; the order of
     * the writes has to match the order in which the service reads them.
     */
    void showNotification(int role, int state, String json) throws Exception {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(role);
        data.writeInt(state);
        data.writeByteArray(json.getBytes(StandardCharsets.UTF_8));
        call(2, data);
    }

    /**
     * The notification is named by tag and id, the same pair NotificationManager uses to post and
     * cancel.
     */
    void cancelNotification(String tag, int id) throws Exception {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(tag);
        data.writeInt(id);
        call(1, data);
    }

    /**
     * Sends the JSON bytes and then the caller's callback binder, and idles the main looper so
     * that anything the service posted to the main thread has run before the test inspects the
     * capsule.
     */
    void showFloatingCapsule(String json, IBinder callback) throws Exception {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeByteArray(json.getBytes(StandardCharsets.UTF_8));
        data.writeStrongBinder(callback);
        call(3, data);
        ShadowLooper.idleMainLooper();
    }

    private void call(int code, Parcel data) throws Exception {
        Parcel reply = Parcel.obtain();
        // Flags 0 make this a two-way call; transact returns false when the binder does not handle
        // the code, and that fails the test.
        assertTrue(binder.transact(code, data, reply, 0));
        // The service wrote into the reply and left the position at its end, so the reply must be
        // rewound before it is read.
        reply.setDataPosition(0);
        // Rethrows an exception the service wrote into the reply, so a failing service call fails
        // the test here.
        reply.readException();
        // Both parcels came from the pool through obtain and go back to it here; they are not
        // returned if an assertion above throws.
        data.recycle();
        reply.recycle();
    }

    /** Runs what the capsule posted to its callback thread. */
    static void idleCallbackThread() {
        // Requires that the capsule's callbackHandler exists; its looper is idled synchronously on
        // the test thread.
        org.robolectric.Shadows.shadowOf(LogUtil.sFloatCapsule.callbackHandler.getLooper()).idle();
    }

    /** The caller's IIxriLixCallback: keeps "code:nodeId" for each transaction it gets. */
    static final class Callback extends Binder {
        /**
         * Guarded by its own monitor in onTransact because binder calls may arrive on another
         * thread; tests read it after idling.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface throws when the token differs, so only calls for that interface get
            // recorded; each entry is the code plus the first string, so code 1 with "node-1"
            // becomes "1:node-1".
            data.enforceInterface("com.hihonor.ixrilix.IIxriLixCallback");
            synchronized (calls) {
                calls.add(code + ":" + data.readString());
            }
            // Writing no exception lets a two-way caller's readException return normally.
            reply.writeNoException();
            return true;
        }
    }
}
