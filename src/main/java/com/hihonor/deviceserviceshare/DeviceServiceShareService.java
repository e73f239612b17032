/*
 * Android service that initializes three singleton managers when it is created and otherwise only
 * logs its lifecycle callbacks. Binding returns an empty Binder, so clients get a connection but
 * no callable interface.
 */
package com.hihonor.deviceserviceshare;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import common.types.Logger;

import devices.DeviceProfileManager;

import datatrans.DataTransManager;

import magiclink.service.MagicLinkServiceManager;

public class DeviceServiceShareService extends Service {
    private static final String TAG = "DeviceServiceShareService";

    @Override
    public final IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind.");

        return new Binder();
    }

    @Override
    public final void onCreate() {
        Logger.info(TAG, "onCreate.");
        super.onCreate();
        // 初始化
        MagicLinkServiceManager.getInstance().init(getApplicationContext());
        // Each manager is given the application context rather than the service, so it does not
        // keep a reference tied to this service instance.
        DataTransManager.getInstance().init(getApplicationContext());
        DeviceProfileManager.getInstance().init(getApplicationContext());
    }

    @Override
    public final void onDestroy() {
        Logger.info(TAG, "onDestroy.");
        super.onDestroy();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        Logger.info(TAG, "onUnbind.");
        return super.onUnbind(intent);
    }
}
