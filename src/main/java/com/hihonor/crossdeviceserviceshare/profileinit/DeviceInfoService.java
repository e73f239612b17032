/*
 * Bound service that gives the device profile framework its ServiceProvider. Each call to
 * getServiceProvider builds a new PropertyServiceProvider over the application context rather than
 * over the service itself. Unbinding is logged and then handled by the parent unchanged.
 */
package com.hihonor.crossdeviceserviceshare.profileinit;

import android.content.Intent;

import common.types.Logger;

import com.hihonor.devicemanager.DeviceProfileService;
import com.hihonor.devicemanager.ServiceProvider;

import app.property.PropertyServiceProvider;

/**
 * device profile service providing the property service provider
 */
public class DeviceInfoService extends DeviceProfileService {
    private static final String TAG = "DeviceInfoService";

    @Override
    public final ServiceProvider getServiceProvider() {
        return new PropertyServiceProvider(getApplicationContext());
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        Logger.logInfo(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
