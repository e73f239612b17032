package com.hihonor.ixrilix;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.dalrozo.BroadcastEvent;
import dalrozo.CapsuleHandlerThread;
import dalrozo.CapsuleState2;
import app.dalrozo.DalroZoStub;

import app.sharehandler.ServiceMessageHandler;

import app.stream.LogUtil;

import common.types.Logger;

import com.hihonor.android.widget.columnsystem.HwColumnSystem;

import analytics.AnalyticsManager;

/**
 * Bound service that prepares the notification and floating capsule helpers on bind and clears
 * them on unbind.
 */
public class DalroZoNotificationService extends Service {
    private static final String TAG = "IxriLix-NotificationService";
    public final DalroZoStub binder = new DalroZoStub();

    @Override
    public final IBinder onBind(Intent intent) {
        // Each bind acquires the networkShare analytics hold, and onUnbind releases it, so the two
        // calls stay paired.
        AnalyticsManager.getInstance().acquire("networkShare");
        // Synchronizes with the singleton's initialization
        synchronized (BroadcastEvent.class) {
        }
        BroadcastEvent broadcastEvent = Logger.broadcastEvent;
        Log.i("IxriLix-Notification", "init..");
        broadcastEvent.context = this;
        // The notification manager is set only when the service lookup returns one; otherwise the
        // unbind path casts whatever value is already stored.
        if (getSystemService("notification") instanceof NotificationManager) {
            broadcastEvent.notificationManager =
                    (NotificationManager) ((Context) broadcastEvent.context).getSystemService("notification");
        }
        synchronized (CapsuleState2.class) {
        }
        CapsuleState2 capsuleState = LogUtil.capsuleState;
        capsuleState.context = this;
        // The capsule width is three grid columns minus 124 dp, for example 124 dp at density 3 is
        // 372 px.
        capsuleState.capsuleWidth = new HwColumnSystem(this).getColumnWidth(3)
                - Math.round(124 * capsuleState.context.getResources().getDisplayMetrics().density);
        // The handler thread and handler are created only once and reused on later binds, so the
        // handler keeps running on the same looper.
        if (capsuleState.handlerThread == null) {
            capsuleState.handlerThread = new CapsuleHandlerThread();
        }
        if (capsuleState.handler == null) {
            capsuleState.handler = new ServiceMessageHandler(capsuleState, capsuleState.handlerThread.getLooper(), 7);
        }
        return this.binder;
    }

    @Override
    public final void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        synchronized (BroadcastEvent.class) {
        }
        BroadcastEvent broadcastEvent = Logger.broadcastEvent;
        Log.i("IxriLix-Notification", "cancelNotificationByServiceUnbind");
        synchronized (CapsuleState2.class) {
        }
        CapsuleState2 capsuleState = LogUtil.capsuleState;
        // The capsule is dismissed and reported only when one is showing.
        if (capsuleState.floatingCapsule != null) {
            Log.i("IxriLix-Notification", "dismiss FloatingCapsule");
            synchronized (CapsuleState2.class) {
            }
            capsuleState.dismissCapsule();
            Logger.reportCapsuleEvent(2);
        }
        ((NotificationManager) broadcastEvent.notificationManager).cancel("PAD_ConnectionLess", 1000);
        ((NotificationManager) broadcastEvent.notificationManager).cancel("PAD_Connected", 1001);
        ((NotificationManager) broadcastEvent.notificationManager).cancel("PHONE_Connected", 1002);
        AnalyticsManager.getInstance().release("networkShare");
        // Returning true asks the system to call onRebind when clients bind again later.
        return true;
    }
}
