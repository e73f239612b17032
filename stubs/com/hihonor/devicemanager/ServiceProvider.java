// Stand-in for the device-profile SDK's ServiceProvider: the app supplies the default services of
// the local device profile; the stand-in's DeviceProfileService applies them to the local device.
package com.hihonor.devicemanager;

import android.content.Context;

import java.util.List;

public abstract class ServiceProvider {
    protected final Context context;

    public ServiceProvider(Context context) {
        this.context = context;
    }

    public abstract Service getDefaultService(Service service);

    public abstract List<Service> getDefaultServices(List<Service> services);

    public abstract int onPropertySet(String deviceId, String serviceId, String propertyId, Property property);

    public abstract void start();

    public abstract void stop();
}
