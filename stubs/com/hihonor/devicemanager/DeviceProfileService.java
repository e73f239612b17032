// Stand-in for the device-profile SDK's DeviceProfileService: the service the profile system binds
// to ask the app for its default profile services. Here it applies them to the in-process local
// device (DeviceRegistry) and forwards property sets to the provider.
package com.hihonor.devicemanager;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public abstract class DeviceProfileService extends Service {
    private ServiceProvider provider;

    private final Binder binder = new Binder();

    public abstract ServiceProvider getServiceProvider();

    @Override
    public void onCreate() {
        super.onCreate();
        provider = getServiceProvider();
        if (provider != null) {
            DeviceRegistry.attachProvider(getApplicationContext(), provider);
            provider.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    @Override
    public void onDestroy() {
        if (provider != null) {
            DeviceRegistry.detachProvider(provider);
            provider.stop();
        }
        super.onDestroy();
    }
}
