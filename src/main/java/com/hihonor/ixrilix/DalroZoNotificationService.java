/*
 * A bound service that sets up shared notification and floating-capsule singletons when a client
 * binds, and removes what they show when it unbinds. onBind points Logger.notificationHelper at
 * this service and its NotificationManager, then sizes LogUtil.sFloatCapsule and gives it a
 * callback thread and handler. onUnbind dismisses any capsule on screen and cancels three tagged
 * notifications. Because onUnbind returns true, later binds go through onRebind, which only
 * reacquires the analytics hold.
 */
package com.hihonor.ixrilix;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.dalrozo.CallbackThread;
import app.dalrozo.FloatCapsuleCallback;
import app.dalrozo.NotificationBuilderHelper;
import app.dalrozo.DalroZoStub;

import app.sharehandler.ServiceMessageHandler;

import app.stream.LogUtil;

import common.types.Logger;

import com.hihonor.android.widget.columnsystem.HwColumnSystem;

import lifecycle.AnalyticsManager;

public class DalroZoNotificationService extends Service {
    private static final String TAG = "IxriLix-NotificationService";
    /**
     * One binder instance serves every client of this service.
     */
    public final DalroZoStub binder = new DalroZoStub();

    @Override
    public final IBinder onBind(Intent intent) {
        // Each bind (onBind, or onRebind after onUnbind returned true) acquires the networkShare
        // analytics hold, and onUnbind releases it, so the two calls stay paired.
        AnalyticsManager.getInstance().acquire("networkShare");
        // Synchronizes with the singleton's initialization
        synchronized (NotificationBuilderHelper.class) {
        }
        NotificationBuilderHelper broadcastEvent = Logger.notificationHelper;
        Log.i("IxriLix-Notification", "init..");
        // target is set first because the NotificationManager below is fetched through target cast
        // to Context.
        broadcastEvent.target = this;
        // state is assigned only when the system service really is a NotificationManager.
        if (getSystemService("notification") instanceof NotificationManager) {
            broadcastEvent.state =
                    (NotificationManager) ((Context) broadcastEvent.target).getSystemService("notification");
        }
        synchronized (FloatCapsuleCallback.class) {
        }
        FloatCapsuleCallback capsuleState = LogUtil.sFloatCapsule;
        capsuleState.context = this;
        // Capsule width is the column width for 3 columns minus 124 dp in pixels. Example: density
        // 3.0 subtracts 372 px, so a 1000 px column gives 628.
        capsuleState.capsuleWidth = new HwColumnSystem(this).getColumnWidth(3)
                - Math.round(124 * capsuleState.context.getResources().getDisplayMetrics().density);
        // The thread and handler are created once and reused on later binds; the handler posts to
        // the callback thread's looper, not the main one.
        if (capsuleState.callbackThread == null) {
            capsuleState.callbackThread = new CallbackThread();
        }
        if (capsuleState.callbackHandler == null) {
            capsuleState.callbackHandler = new ServiceMessageHandler(capsuleState, capsuleState.callbackThread.getLooper(), 7);
        }
        return this.binder;
    }

    @Override
    public final void onRebind(Intent intent) {
        AnalyticsManager.getInstance().acquire("networkShare");
    }

    @Override
    public final void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        synchronized (NotificationBuilderHelper.class) {
        }
        NotificationBuilderHelper broadcastEvent = Logger.notificationHelper;
        Log.i("IxriLix-Notification", "cancelNotificationByServiceUnbind");
        synchronized (FloatCapsuleCallback.class) {
        }
        FloatCapsuleCallback capsuleState = LogUtil.sFloatCapsule;
        // A capsule is dismissed, and event 2 reported, only when one is showing.
        if (capsuleState.capsule != null) {
            Log.i("IxriLix-Notification", "dismiss FloatingCapsule");
            synchronized (FloatCapsuleCallback.class) {
            }
            capsuleState.dismissCapsule();
            Logger.reportCapsuleEvent(2);
        }
        ((NotificationManager) broadcastEvent.state).cancel("PAD_ConnectionLess", 1000);
        ((NotificationManager) broadcastEvent.state).cancel("PAD_Connected", 1001);
        ((NotificationManager) broadcastEvent.state).cancel("PHONE_Connected", 1002);
        AnalyticsManager.getInstance().release("networkShare");
        return true;
    }
}
