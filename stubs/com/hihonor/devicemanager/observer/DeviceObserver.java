// Stand-in for the device-profile SDK's device event observer.
package com.hihonor.devicemanager.observer;

public interface DeviceObserver {
    void onDeviceOnline(String nodeId, String udid);

    void onDeviceOffline(String nodeId, String udid);

    void onDeviceRegistered(String nodeId, String udid);

    void onDeviceUnregistered(String nodeId, String udid);

    void onDeviceUpdated(String nodeId, String udid);
}
