// Stand-in for the device-profile SDK's checked exception (com.hihonor.devicemanager).
package com.hihonor.devicemanager;

public class DeviceException extends Exception {
    public DeviceException(String message) {
        super(message);
    }
}
