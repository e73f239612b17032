/*
 * Sets or clears the bit given by flag in the integer "businessUseType" property of the local
 * device, within the property group fixed by the constructor. operation 0 clears the bit and any
 * other value sets it. Both paths get the local device through the proxy's deviceManager, read the
 * property, compute the new mask and write it back with setProperties. When the property is
 * missing or a DeviceException is thrown, the proxy's notifyDeviceChanged is called with a flag
 * saying whether the property had been found.
 */
package app.profile;

import android.text.TextUtils;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.Property;

import common.types.Logger;

import java.util.ArrayList;

public final class BusinessUseTypeTask implements Runnable {
    /**
     * 0 selects the clear path in run; every other value falls to the default branch, which sets
     * the bit.
     */
    public final int operation;
    public final ProfileProxy proxy;
    /**
     * Bit mask applied to the stored value; the constructor always sets it to 1, the lowest bit.
     */
    public final int flag;
    public final String propertyGroup;

    public BusinessUseTypeTask(ProfileProxy proxy, int operation) {
        this.operation = operation;
        this.proxy = proxy;
        this.flag = 1;
        this.propertyGroup = "crossDeviceZenroTix";
    }

    @Override
    public final void run() {
        ProfileProxy profileProxy;
        String propertyGroup;
        int flag;
        int intValue;
        Device localDevice;
        Property businessUseTypeProperty;
        switch (operation) {
            case 0:
                profileProxy = proxy;
                propertyGroup = this.propertyGroup;
                flag = this.flag;
                // A missing manager or an empty group ends the task with a log line only;
                // notifyDeviceChanged is not called on this path.
                if (profileProxy.deviceManager == null || TextUtils.isEmpty(propertyGroup)) {
                    Logger.logError("ProfileProxy", "removeBusinessUseTypeLocked: param is null.");
                    return;
                }
                // Becomes true once the property has been read, so the catch block reports whether
                // the failure came before or after the lookup.
                boolean status = false;
                try {
                    localDevice = profileProxy.deviceManager.getLocalDevice();
                    if (localDevice == null) {
                        Logger.logError("ProfileProxy", "removeBusinessUseTypeLocked: local device is null.");
                        return;
                    }
                    businessUseTypeProperty = localDevice.getProperty(propertyGroup, "businessUseType");
                    if (businessUseTypeProperty == null) {
                        Logger.logError("ProfileProxy", "removeBusinessUseTypeLocked: getProperty failed.");
                        profileProxy.notifyDeviceChanged(propertyGroup, localDevice.getNodeId(), "businessUseType", false);
                        return;
                    }
                    status = true;
                    // The stored value must be a non-null Integer, because the DeviceException
                    // handler does not catch failures of this cast or unboxing.
                    intValue = (Integer) businessUseTypeProperty.getPropertyValue();
                    // OR with the flag leaves the value unchanged only if the bit is already set.
                    // Example: stored 6 gives 6|1 = 7, which differs, so the bit is already clear
                    // and the task returns without writing; stored 7 gives 7, so removal goes on.
                    if ((flag | intValue) != intValue) {
                        Logger.logError("ProfileProxy", "removeBusinessUseTypeLocked: this businessUseType has removed" + flag);
                        return;
                    }
                    // XOR clears the bit only because the check above proved it set: 7 ^ 1 = 6.
                    // Without that check, XOR would turn a clear bit on.
                    intValue ^= flag;
                    Logger.logInfo("ProfileProxy", "removeBusinessUseTypeLocked: businessUseType:" +
                            businessUseTypeProperty.getPropertyValue() + "-" + intValue);
                    businessUseTypeProperty.setPropertyValue(Integer.valueOf(intValue));
                    ArrayList propertyList = new ArrayList();
                    propertyList.add(businessUseTypeProperty);
                    localDevice.setProperties(propertyGroup, propertyList);
                } catch (DeviceException e) {
                    Logger.logError("ProfileProxy", "removeBusinessUseTypeLocked: catch DeviceException.");
                    // The node id comes from the proxy rather than localDevice, which is still
                    // unassigned if getLocalDevice itself threw.
                    profileProxy.notifyDeviceChanged(propertyGroup, profileProxy.getLocalDeviceNodeId(),
                            "businessUseType", status);
                }
                break;
            default:
                profileProxy = proxy;
                propertyGroup = this.propertyGroup;
                flag = this.flag;
                if (profileProxy.deviceManager == null || TextUtils.isEmpty(propertyGroup)) {
                    Logger.logError("ProfileProxy", "addBusinessUseTypeLocked: param is null.");
                    return;
                }
                boolean status2 = false;
                try {
                    localDevice = profileProxy.deviceManager.getLocalDevice();
                    if (localDevice == null) {
                        Logger.logError("ProfileProxy", "addBusinessUseTypeLocked: local device is null.");
                        return;
                    }
                    businessUseTypeProperty = localDevice.getProperty(propertyGroup, "businessUseType");
                    if (businessUseTypeProperty == null) {
                        Logger.logError("ProfileProxy", "addBusinessUseTypeLocked: getProperty failed.");
                        profileProxy.notifyDeviceChanged(propertyGroup, localDevice.getNodeId(), "businessUseType", false);
                        return;
                    }
                    status2 = true;
                    // OR is idempotent, so no presence check is needed here: stored 6 becomes 7,
                    // stored 7 stays 7, and the property is written either way.
                    intValue = flag |
                            (Integer) businessUseTypeProperty.getPropertyValue();
                    Logger.logInfo("ProfileProxy", "addBusinessUseTypeLocked: businessUseType:" +
                            businessUseTypeProperty.getPropertyValue() + "-" + intValue);
                    businessUseTypeProperty.setPropertyValue(Integer.valueOf(intValue));
                    ArrayList propertyList2 = new ArrayList();
                    propertyList2.add(businessUseTypeProperty);
                    localDevice.setProperties(propertyGroup, propertyList2);
                } catch (DeviceException e) {
                    Logger.logError("ProfileProxy", "addBusinessUseTypeLocked: catch DeviceException.");
                    profileProxy.notifyDeviceChanged(propertyGroup, profileProxy.getLocalDeviceNodeId(),
                            "businessUseType", status2);
                }
                break;
        }
    }
}
