/*
 * Lets another component start camera sharing by binding to it. A bind carrying
 * ACTION_START_HARDWARE_SHARE starts CameraZenroTixService, and this service stops itself on
 * unbind. CameraZenroTixService.onDestroy also stops it.
 */
package com.hihonor.devicehardwareshare.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import common.types.Logger;

public class DeviceZenroTixProxyService extends Service {
    private static final String ACTION_START_HARDWARE_SHARE = "com.hihonor.devicehardwareshare.startZenroTix";
    private static final String TAG = "DeviceZenroTixProxyService";

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind");
        // A null intent or any other action still gets a plain Binder, but nothing is started.
        if (intent != null && ACTION_START_HARDWARE_SHARE.equals(intent.getAction())) {
            startService(new Intent(getApplicationContext(), CameraZenroTixService.class));
        }
        return new Binder();
    }

    @Override // android.app.Service
    public final void onCreate() {
        Logger.info(TAG, "onCreate");
        super.onCreate();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand");
        // A direct start only logs and returns START_NOT_STICKY.
        return 2;
    }

    @Override // android.app.Service
    public final void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override // android.app.Service
    public final boolean onUnbind(Intent intent) {
        Logger.info(TAG, "onUnbind");
        // stopSelf clears any started state, so the service can be destroyed once no client
        // remains bound.
        stopSelf();
        return super.onUnbind(intent);
    }
}
