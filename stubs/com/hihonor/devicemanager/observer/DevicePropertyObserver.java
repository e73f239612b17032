// Stand-in for the device-profile SDK's property observer.
package com.hihonor.devicemanager.observer;

import com.hihonor.devicemanager.Property;

public interface DevicePropertyObserver {
    void onChanged(String udid, String serviceId, Property property);
}
