/*
 * Looks up one named property on the local device through the proxy's deviceManager, replaces its
 * value and writes it back with setProperty. Failures are logged; a missing property or a
 * DeviceException also calls notifyDeviceChanged with whether the property had been found.
 */
package app.profile;

import android.text.TextUtils;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.Property;

import common.types.Logger;

/**
 * Writes one value into the "crossDeviceZenroTix" property group of the local device. The
 * group is fixed by the constructor.
 */
public final class LocalPropertySetTask implements Runnable {
    public final ProfileProxy proxy;
    public final String propertyGroup;
    public final String propertyName;
    public final Object value;

    /**
     * Only an Integer value can be passed in; it is stored as Object and handed unchanged to
     * setPropertyValue.
     */
    public LocalPropertySetTask(ProfileProxy proxy, String propertyName, Integer value) {
        this.proxy = proxy;
        this.propertyGroup = "crossDeviceZenroTix";
        this.propertyName = propertyName;
        this.value = value;
    }

    @Override
    public final void run() {
        String propertyGroup = this.propertyGroup;
        Object value = this.value;
        ProfileProxy proxy = this.proxy;
        proxy.getClass();
        String propertyName = this.propertyName;
        // An empty or null name, like a null manager below, ends the task with a log line and no
        // notification.
        if (TextUtils.isEmpty(propertyName)) {
            Logger.logError("ProfileProxy", "setLocalDevicePropertyLocked: key is empty.");
        } else {
            DeviceManager deviceManager = proxy.deviceManager;
            if (deviceManager == null) {
                Logger.logError("ProfileProxy", "setLocalDevicePropertyLocked: mDeviceManager is null.");
            } else {
                // Set once the property has been found, so the catch block can tell a failed
                // lookup from a failed write.
                boolean propertyFound = false;
                try {
                    Device localDevice = deviceManager.getLocalDevice();
                    if (localDevice == null) {
                        Logger.logError("ProfileProxy", "setLocalDevicePropertyLocked: local device is null");
                    } else {
                        Property property = localDevice.getProperty(propertyGroup, propertyName);
                        if (property == null) {
                            Logger.logError("ProfileProxy", "setLocalDevicePropertyLocked: property is null");
                            proxy.notifyDeviceChanged(propertyGroup, localDevice.getNodeId(), propertyName, false);
                        } else {
                            propertyFound = true;
                            property.setPropertyValue(value);
                            localDevice.setProperty(propertyGroup, property);
                        }
                    }
                } catch (DeviceException e) {
                    Logger.logError("ProfileProxy", "setLocalDevicePropertyLocked: catch DeviceException.");
                    // The node id is taken from the proxy because the local device may never have
                    // been obtained when the exception was thrown.
                    proxy.notifyDeviceChanged(propertyGroup, proxy.getLocalDeviceNodeId(), propertyName, propertyFound);
                }
            }
        }
    }
}
