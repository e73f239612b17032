/*
 * Sets or clears bits in the physicalConnectType property of the local device for a named service.
 * Kind 0 runs on a ProfileProxy. It reads the stored Integer, combines it with connectValue
 * according to flag, logs the old and new values, and writes the result back. Other kinds run on a
 * DeviceProfileManager. They wait until the profile is ready, pass remoteUdId through
 * getUdidByNodeId, and post a new kind 0 task to the proxy's mainHandler, so the write happens on
 * that handler's thread. The field named nodeId carries the name used as the service argument.
 */
package app.profile;

import android.os.Handler;
import android.text.TextUtils;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.Property;

import common.types.Logger;
import devices.DeviceProfileManager;

import java.util.ArrayList;

/**
 * 用于更新连接状态的数据类
 *
 */
public final class PhysicalConnTypeTask implements Runnable {
    /**
     * 更新连接状态 置0 加 1 减
     */
    public final int flag;

    /**
     * 更新连接状态
     */
    public final int connectValue;

    /**
     * 连接设备udid
     */
    public final String remoteUdId;

    /**
     * 制定服务名
     */
    public final String nodeId;

    /**
     * 0 expects a ProfileProxy owner; any other value expects a DeviceProfileManager.
     */
    public final int kind;

    public final Object owner;

    /**
     * owner and kind arrive separately and are not checked against each other, so a caller must
     * pair them correctly or run's cast fails.
     */
    public PhysicalConnTypeTask(Object owner, int flag, int connectValue, String remoteUdId, String nodeId, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.flag = flag;
        this.connectValue = connectValue;
        this.remoteUdId = remoteUdId;
        this.nodeId = nodeId;
    }

    @Override
    public final void run() {
        String remoteUdId = this.remoteUdId;
        switch (this.kind) {
            case 0:
                ProfileProxy profileProxy = (ProfileProxy) this.owner;
                // A null deviceManager or an empty nodeId falls through to the "param is null"
                // warning and changes nothing.
                if (profileProxy.deviceManager != null) {
                    String nodeId = this.nodeId;
                    if (!TextUtils.isEmpty(nodeId)) {
                        try {
                            Device localDevice = profileProxy.deviceManager.getLocalDevice();
                            if (localDevice == null) {
                                Logger.w("ProfileProxy", "updatePhysicalConnTypeLocked: local device is null.");
                                return;
                            }
                            // nodeId is passed as the first argument of getProperty, the same
                            // place AddConnectDeviceTask passes its service name.
                            Property property = localDevice.getProperty(nodeId, "physicalConnectType");
                            if (property == null) {
                                Logger.w("ProfileProxy", "updatePhysicalConnTypeLocked: " + nodeId + " getProperty failed.");
                                return;
                            }
                            // The stored value is unboxed as an Integer before the bit arithmetic.
                            int intValue = ((Integer) property.getPropertyValue()).intValue();
                            int flag = this.flag;
                            int connectValue = this.connectValue;
                            // Flag 0 sets the bits with OR; any other flag clears them. With a
                            // stored value of 5 and a connectValue of 4, OR gives 5 and clearing
                            // gives 1; with a stored value of 1, clearing leaves 1.
                            int newValue = flag == 0 ? connectValue | intValue : intValue & ~connectValue;
                            StringBuilder sb = new StringBuilder("updatePhysicalConnTypeLocked:[");
                            sb.append(nodeId);
                            sb.append("], flag:");
                            sb.append(flag);
                            sb.append(", connectType:");
                            sb.append(intValue);
                            sb.append("-");
                            sb.append(newValue);
                            sb.append(", remoteUdId:");
                            sb.append(Logger.anonymize(remoteUdId));
                            Logger.i("ProfileProxy", sb.toString());
                            property.setPropertyValue(Integer.valueOf(newValue));
                            ArrayList<Property> arrayList = new ArrayList<>();
                            arrayList.add(property);
                            // Only this one property is written back, under the same nodeId used
                            // to read it.
                            localDevice.setProperties(nodeId, arrayList);
                            return;
                        } catch (DeviceException e) {
                            // The failure is only logged. Unlike AddConnectDeviceTask, no
                            // notifyDeviceChanged call follows.
                            Logger.w("ProfileProxy", "updatePhysicalConnTypeLocked: catch DeviceException.");
                            return;
                        }
                    }
                }
                Logger.w("ProfileProxy", "updatePhysicalConnTypeLocked: param is null.");
                return;
            default:
                DeviceProfileManager deviceProfileManager = (DeviceProfileManager) this.owner;
                int taskFlag = this.flag;
                int taskConnectValue = this.connectValue;
                // The nodeId value is reused as the service name of the posted task.
                String serviceName = this.nodeId;
                if (deviceProfileManager.profileProxy.awaitProfileIsReady()) {
                    ProfileProxy proxy = deviceProfileManager.profileProxy;
                    // The converted value goes into the posted task's remoteUdId, where kind 0
                    // uses it only in its log line.
                    String udidByNodeId = proxy.getUdidByNodeId(remoteUdId);
                    Handler handler = proxy.mainHandler;
                    // When mainHandler is null the update is dropped without a log.
                    if (handler != null) {
                        handler.post(new PhysicalConnTypeTask(proxy, taskFlag, taskConnectValue, udidByNodeId, serviceName, 0));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
