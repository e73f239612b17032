/*
 * Records a remote device as connected to a service, in one of two modes chosen by kind. Kind 0,
 * built from a ProfileProxy, reads two properties of the local device for the service. It passes
 * the connected-device list through ProfileProxy.addConnDevInfo, ORs flag into the physical
 * connection type, and writes both back in one setProperties call. Kind 1, built from a
 * DeviceProfileManager, waits until the profile is ready and hands its values to
 * ProfileProxy.updateBusinessStatusLocked. The owner field holds whichever object the constructor
 * received, and run casts it back according to kind.
 */
package app.profile;

import android.text.TextUtils;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.Property;

import common.types.Logger;
import devices.DeviceProfileManager;

import java.util.ArrayList;

/**
 * 添加已连接设备信息的任务
 *
 */
public final class AddConnectDeviceTask implements Runnable {
    /**
     * 物理连接类型位
     */
    public final int flag;

    /**
     * 服务bit位信息
     */
    public final int bitMask;

    /**
     * 连接设备的udid
     */
    public final String remoteUdId;

    /**
     * source or sink
     */
    public final String role;

    /**
     * 指定的服务名
     */
    public final String serviceName;

    /**
     * Picks the branch in run: 0 comes from the ProfileProxy constructor and 1 from the
     * DeviceProfileManager constructor. Any value other than 0 takes the second branch.
     */
    public final int kind;

    /**
     * A ProfileProxy when kind is 0 and a DeviceProfileManager otherwise. run casts by kind, so
     * the two must stay paired.
     */
    public final Object owner;

    /**
     * Kind 1 fixes bitMask at 8 and takes flag, role and serviceName from the caller. run passes
     * them on once the profile reports ready.
     */
    public AddConnectDeviceTask(DeviceProfileManager deviceProfileManager, int flag, String remoteUdId, String role, String serviceName) {
        this.kind = 1;
        this.owner = deviceProfileManager;
        this.flag = flag;
        this.bitMask = 8;
        this.remoteUdId = remoteUdId;
        this.role = role;
        this.serviceName = serviceName;
    }

    /**
     * Kind 0 constructor with fixed values: flag 2, bitMask 2, role "sink" and service
     * "crossDeviceZenroTix".
     */
    public AddConnectDeviceTask(ProfileProxy profileProxy, String remoteUdId) {
        this.kind = 0;
        this.owner = profileProxy;
        this.flag = 2;
        this.remoteUdId = remoteUdId;
        this.bitMask = 2;
        this.role = "sink";
        this.serviceName = "crossDeviceZenroTix";
    }

    @Override
    public final void run() {
        String role = this.role;
        Object owner = this.owner;
        switch (this.kind) {
            case 0: {
                ProfileProxy profileProxy = (ProfileProxy) owner;
                int flag = this.flag;
                int bitMask = this.bitMask;
                // If deviceManager is null, or remoteUdId or serviceName is empty, control falls
                // through to the "param is null" warning below and nothing is written.
                if (profileProxy.deviceManager != null) {
                    String remoteUdId = this.remoteUdId;
                    if (!TextUtils.isEmpty(remoteUdId)) {
                        String serviceName = this.serviceName;
                        if (!TextUtils.isEmpty(serviceName)) {
                            // states reported through notifyDeviceChanged when a DeviceException interrupts the update
                            boolean connDevListState = false;
                            boolean connectTypeState = false;
                            try {
                                Device localDevice = profileProxy.deviceManager.getLocalDevice();
                                if (localDevice == null) {
                                    Logger.w("ProfileProxy", "addConnectDeviceLocked: local device is null.");
                                    return;
                                }
                                // Both properties are fetched before either is checked. A
                                // DeviceException from these reads reaches the catch with both
                                // states still false.
                                Property property = localDevice.getProperty(serviceName, "connectedDeviceList");
                                Property connectTypeProperty = localDevice.getProperty(serviceName, "physicalConnectType");
                                if (property == null) {
                                    Logger.w("ProfileProxy", "addConnectDeviceLocked: getProperty connDevList failed.");
                                    // A missing list is reported as failed for connectedDeviceList
                                    // only. physicalConnectType is not read further or reported.
                                    profileProxy.notifyDeviceChanged(serviceName, localDevice.getNodeId(), "connectedDeviceList", false);
                                    return;
                                }
                                connectTypeState = true;
                                if (connectTypeProperty == null) {
                                    connectTypeState = false;
                                    connDevListState = true;
                                    Logger.w("ProfileProxy", "addConnectDeviceLocked: getProperty connectType failed.");
                                    profileProxy.notifyDeviceChanged(serviceName, localDevice.getNodeId(), "physicalConnectType", false);
                                    return;
                                }
                                // From here on both states are true, so a DeviceException raised
                                // by the writes below makes the catch report true for both
                                // properties.
                                connDevListState = true;
                                // The stored list must be null or a String. Null is cast through
                                // as a null String for addConnDevInfo. Any other type leads to the
                                // error log below and no write.
                                if (property.getPropertyValue() == null || (property.getPropertyValue() instanceof String)) {
                                    property.setPropertyValue(ProfileProxy.addConnDevInfo((String) property.getPropertyValue(), remoteUdId, role, bitMask));
                                    // The stored connection type is unboxed as an Integer and
                                    // flag's bits are added with OR. For example, stored 1 and
                                    // flag 2 give 3, and a stored 3 stays 3.
                                    int intValue = flag | ((Integer) connectTypeProperty.getPropertyValue()).intValue();
                                    Logger.i("ProfileProxy", "addConnectDeviceLocked: connectType:" + connectTypeProperty.getPropertyValue() + "-" + intValue);
                                    connectTypeProperty.setPropertyValue(Integer.valueOf(intValue));
                                    ArrayList<Property> arrayList = new ArrayList<>();
                                    arrayList.add(property);
                                    arrayList.add(connectTypeProperty);
                                    // Both changed properties go out together in one setProperties
                                    // call under serviceName.
                                    localDevice.setProperties(serviceName, arrayList);
                                    return;
                                }
                                Logger.e("ProfileProxy", "addConnectDeviceLocked:" + serviceName + " connDevList not exist.");
                                return;
                            } catch (DeviceException e) {
                                Logger.w("ProfileProxy", "addConnectDeviceLocked: catch DeviceException.");
                                // getLocalDeviceNodeId is used here because the exception may come
                                // before localDevice is known.
                                profileProxy.notifyDeviceChanged(serviceName, profileProxy.getLocalDeviceNodeId(), "connectedDeviceList", connDevListState);
                                profileProxy.notifyDeviceChanged(serviceName, profileProxy.getLocalDeviceNodeId(), "physicalConnectType", connectTypeState);
                                return;
                            }
                        }
                    }
                }
                Logger.w("ProfileProxy", "addConnectDeviceLocked: param is null.");
                return;
            }
            default: {
                DeviceProfileManager deviceProfileManager = (DeviceProfileManager) owner;
                int flag = this.flag;
                int bitMask = this.bitMask;
                String remoteUdId = this.remoteUdId;
                String serviceName = this.serviceName;
                // If awaitProfileIsReady returns false, the task ends without logging or updating
                // anything.
                if (deviceProfileManager.profileProxy.awaitProfileIsReady()) {
                    ProfileProxy proxy = deviceProfileManager.profileProxy;
                    // role is passed through getUdidByNodeId and the result goes as the fourth
                    // argument. remoteUdId is passed unchanged.
                    proxy.updateBusinessStatusLocked(flag, bitMask, remoteUdId, proxy.getUdidByNodeId(role), serviceName);
                    return;
                }
                return;
            }
        }
    }
}
