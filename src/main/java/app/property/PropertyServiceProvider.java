/*
 * Supplies the default property services for a device manager's ServiceProvider.
 * getDefaultServices builds one BusinessParam for each of four business ids and passes the service
 * list through updateBusinessProperty once per id, with each call returning a new list.
 * updateBusinessProperty either creates the service with switch, deviceType, version and prefDev
 * properties or updates an existing one, keeping a stored switch value where the support flag
 * allows it. A shared flag in AnalyticsManager asks for connection properties to be cleared, and
 * getDefaultServices turns it off after all four updates.
 */
package app.property;

import android.content.Context;
import android.text.TextUtils;

import common.types.Logger;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.Service;
import com.hihonor.devicemanager.ServiceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.stream.LogUtil;
import lifecycle.AnalyticsManager;

public final class PropertyServiceProvider extends ServiceProvider {
    public PropertyServiceProvider(Context context) {
        super(context);
    }

    /**
     * Returns a new list in which the service whose id equals businessParam.businessId is rebuilt
     * and moved to the end. Entries that are null or have an empty id are dropped, and the others
     * keep their order. If several entries share the id, only the last one is kept and updated.
     */
    public static List<Service> updateBusinessProperty(List<Service> list, BusinessParam businessParam) {
        // With no business id there is nothing to match, so the caller's own list comes back
        // untouched, null entries included.
        if (TextUtils.isEmpty(businessParam.businessId)) {
            Logger.d("PropertyServiceProvider", "updateBusinessProperty: param is null.");
            return list;
        }
        ArrayList arrayList = new ArrayList();
        Service service = null;
        for (Service next : list) {
            if (!(next == null || TextUtils.isEmpty(next.getServiceId()))) {
                if (next.getServiceId().equals(businessParam.businessId)) {
                    service = next;
                } else {
                    arrayList.add(next);
                }
            }
        }
        // When no service matched, a fresh one gets switch 2 if supported and 0 otherwise, plus
        // the device type, version and preferred device from the parameter.
        if (service == null) {
            StringBuilder sb = new StringBuilder("getPropertyServiceOnFirst: businessId:");
            sb.append(businessParam.businessId);
            sb.append(", isSupport:");
            sb.append(businessParam.supported);
            sb.append(", supportDevType:");
            sb.append(businessParam.supportDevType);
            sb.append(", version:");
            sb.append(businessParam.version);
            sb.append(", prefDev:");
            sb.append(businessParam.prefDevice);
            Logger.i("PropertyServiceProvider", sb.toString());
            service = new Service(businessParam.businessId);
            Property switchProperty = new Property("switch");
            switchProperty.setPropertyValue(businessParam.supported ? 2 : 0);
            service.setProperty("switch", switchProperty);
            Property devTypeProperty = new Property("deviceType", Integer.valueOf(businessParam.supportDevType));
            service.setProperty("deviceType", devTypeProperty);
            Property versionProperty = new Property("version", businessParam.version);
            service.setProperty("version", versionProperty);
            Property prefDevProperty = new Property("prefDev", Integer.valueOf(businessParam.prefDevice));
            service.setProperty("prefDev", prefDevProperty);
            StringBuilder sb2 = new StringBuilder("getPropertyServiceOnFirst: switchProperty: ");
            sb2.append(switchProperty);
            sb2.append(", devTypeProperty: ");
            sb2.append(devTypeProperty);
            sb2.append(", versionProperty: ");
            sb2.append(versionProperty);
            sb2.append(", prefDevProperty");
            sb2.append(prefDevProperty);
            Logger.i("PropertyServiceProvider", sb2.toString());
        } else {
            StringBuilder sb3 = new StringBuilder("getPropertyServiceOnNotFirst: businessId:");
            sb3.append(businessParam.businessId);
            sb3.append(", isSupport:");
            sb3.append(businessParam.supported);
            sb3.append(", supportDevType:");
            sb3.append(businessParam.supportDevType);
            sb3.append(", version:");
            sb3.append(businessParam.version);
            sb3.append(", prefDev:");
            sb3.append(businessParam.prefDevice);
            Logger.i("PropertyServiceProvider", sb3.toString());
            Property oldSwitchProperty = service.obtainProperty("switch");
            boolean supported = businessParam.supported;
            Property switchProperty = new Property("switch");
            // When an old value exists, a supported business turns 0 into 2 and keeps any other
            // value, while an unsupported one turns 1 or 2 into 0 and keeps any other value. For
            // example, an old 1 stays 1 when supported and becomes 0 when not.
            if (oldSwitchProperty != null && oldSwitchProperty.getPropertyValue() != null) {
                int intValue = ((Integer) oldSwitchProperty.getPropertyValue()).intValue();
                if (supported) {
                    if (intValue == 0) {
                        Logger.d("PropertyServiceProvider", "getSwitchPropertyOnNotFirst: is support, switchProperty " + intValue + " change to 2");
                        switchProperty.setPropertyValue(2);
                    } else {
                        Logger.i("PropertyServiceProvider", "getSwitchPropertyOnNotFirst: is support, switchProperty not need update.");
                        switchProperty.setPropertyValue(intValue);
                    }
                } else if (intValue == 2 || intValue == 1) {
                    Logger.w("PropertyServiceProvider", "getSwitchPropertyOnNotFirst: not support, switchProperty " + intValue + " change to 0");
                    switchProperty.setPropertyValue(0);
                } else {
                    Logger.d("PropertyServiceProvider", "getSwitchPropertyOnNotFirst: not support.");
                    switchProperty.setPropertyValue(intValue);
                }
            } else {
                // Without a stored switch value, the result matches a first-time service: 2 if
                // supported, else 0.
                Logger.d("PropertyServiceProvider", "getSwitchPropertyOnNotFirst: can not get oldSwitchProperty.");
                switchProperty.setPropertyValue(supported ? 2 : 0);
            }
            // Only the switch depends on the old service; deviceType, version and prefDev are
            // replaced from the parameter on every call.
            service.setProperty("switch", switchProperty);
            Property devTypeProperty = new Property("deviceType", Integer.valueOf(businessParam.supportDevType));
            service.setProperty("deviceType", devTypeProperty);
            Property versionProperty = new Property("version", businessParam.version);
            service.setProperty("version", versionProperty);
            Property prefDevProperty = new Property("prefDev", Integer.valueOf(businessParam.prefDevice));
            service.setProperty("prefDev", prefDevProperty);
            StringBuilder sb4 = new StringBuilder("getPropertyServiceOnNotFirst: switchProperty: ");
            sb4.append(switchProperty);
            sb4.append(", devTypeProperty: ");
            sb4.append(devTypeProperty);
            sb4.append(", versionProperty: ");
            sb4.append(versionProperty);
            sb4.append(", prefDevProperty");
            sb4.append(prefDevProperty);
            Logger.i("PropertyServiceProvider", sb4.toString());
        }
        // While the shared flag is set, each updated service has its status and
        // physicalConnectType reset to 0 and its connectedDeviceList emptied.
        if (AnalyticsManager.getInstance().needResetConnectProperty) {
            StringBuilder sb5 = new StringBuilder("resetBusinessConnectProperty: businessId:");
            sb5.append(service.getServiceId());
            Logger.i("PropertyServiceProvider", sb5.toString());
            service.setProperty("status", new Property("status", 0));
            service.setProperty("connectedDeviceList", new Property("connectedDeviceList", ""));
            service.setProperty("physicalConnectType", new Property("physicalConnectType", 0));
        }
        // Appending last is what moves the matched or created service behind all the others.
        arrayList.add(service);
        return arrayList;
    }

    @Override // com.hihonor.devicemanager.ServiceProvider
    public final Service getDefaultService(Service service) {
        Logger.i("PropertyServiceProvider", "getDefaultService, s = " + service);
        return service;
    }

    @Override // com.hihonor.devicemanager.ServiceProvider
    public final List<Service> getDefaultServices(List<Service> list) {
        StringBuilder sb = new StringBuilder("getDefaultServices: origin serviceList: ");
        sb.append(list);
        Logger.i("PropertyServiceProvider", sb.toString());
        BusinessParam businessParam = new BusinessParam();
        businessParam.businessId = "crossDeviceZenroTix";
        businessParam.supported = LogUtil.supportsDevZenroTix();
        businessParam.supportDevType = 2;
        businessParam.version = "1.0";
        businessParam.prefDevice = 13;
        // Each update's result is fed to the next, so earlier updates survive the later ones.
        list = updateBusinessProperty(list, businessParam);
        BusinessParam businessParam2 = new BusinessParam();
        businessParam2.businessId = "crossDeviceServiceShare";
        businessParam2.supported = LogUtil.supportsDevCapabilityEight();
        businessParam2.supportDevType = 15;
        businessParam2.version = "2.0";
        businessParam2.prefDevice = 13;
        list = updateBusinessProperty(list, businessParam2);
        BusinessParam businessParam3 = new BusinessParam();
        businessParam3.businessId = "crossOcrScanServiceShare";
        businessParam3.supported = LogUtil.supportsDevCapabilityEight();
        businessParam3.supportDevType = 15;
        businessParam3.version = "2.0";
        businessParam3.prefDevice = 13;
        list = updateBusinessProperty(list, businessParam3);
        BusinessParam businessParam4 = new BusinessParam();
        businessParam4.businessId = "HnNetworkShare";
        // Network share support is read from a comma-separated system property that defaults to
        // "0". It counts as supported only if one entry is exactly "11", so "3,11" matches while
        // "110" does not.
        boolean contains = Arrays.asList(SystemPropertiesEx.get("msc.super_device.capability_level", "0").split(",")).contains("11");
        Logger.i("CommUtils", "isSupportNetworkShare: " + contains);
        businessParam4.supported = contains;
        // A restricted network share narrows the device type from 15 to 9.
        businessParam4.supportDevType = LogUtil.isNetworkShareRestricted() ? 9 : 15;
        businessParam4.version = "2.0";
        businessParam4.prefDevice = 9;
        List updateBusinessProperty = updateBusinessProperty(list, businessParam4);
        // The flag is cleared only after all four updates, so each of the four services gets its
        // connection properties reset in the same pass; later calls leave them alone until the
        // flag is set again.
        AnalyticsManager.getInstance().needResetConnectProperty = false;
        StringBuilder sb2 = new StringBuilder("getDefaultServices: update serviceList: ");
        sb2.append(updateBusinessProperty);
        Logger.i("PropertyServiceProvider", sb2.toString());
        return updateBusinessProperty;
    }

    @Override // com.hihonor.devicemanager.ServiceProvider
    public final int onPropertySet(String str, String str2, String str3, Property property) {
        Logger.i("PropertyServiceProvider", "onPropertySet, s = " + str + ", s1 = " + str2 + ", s2 = " + str3 + "property = " + property);
        return 0;
    }

    @Override // com.hihonor.devicemanager.ServiceProvider
    public final void start() {
        Logger.i("PropertyServiceProvider", "start.");
    }

    @Override // com.hihonor.devicemanager.ServiceProvider
    public final void stop() {
        Logger.i("PropertyServiceProvider", "stop.");
    }
}
