/*
 * Receives property changes for one switch and reads an Integer value of 2 as on and any other
 * Integer as off. Null parameters, a null value or a non-Integer value are only logged.
 */
package app.profile;

import android.text.TextUtils;

import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.observer.DevicePropertyObserver;

import common.types.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public final class SwitchObserver implements DevicePropertyObserver {
    /**
     * Observers
     */
    public volatile ArrayList<Object> observers = new ArrayList<>();

    /**
     * Name.
     */
    public String switchName = "";

    public SwitchObserver() {
        // The name only tags log lines and has no effect on behaviour.
        this.switchName = "crossDeviceZenroTix";
    }

    @Override
    public final void onChanged(String udid, String serviceName, Property property) {
        if (TextUtils.isEmpty(udid) || TextUtils.isEmpty(serviceName) || property == null) {
            Logger.warn("SwitchObserver-" + switchName, "onChanged param is illegal!");
            return;
        }
        Object swVal = property.getPropertyValue();
        if (swVal == null) {
            Logger.warn("SwitchObserver-" + switchName, "onChanged getPropertyValue is null!");
            return;
        }

        boolean isOn = false;
        if (swVal instanceof Integer) {
            // Example: a value of 2 means on, while 0, 1 or any other Integer means off.
            isOn = ((Integer) swVal) == 2;
            Logger.info("SwitchObserver-" + switchName, "notifySwitchObserver: SwitchIsOn:" + isOn);
            synchronized (observers) {
                Iterator<Object> iterator = observers.iterator();
                if (iterator.hasNext()) {
                    // A registered entry has no callback that could receive the change.
                    throw new NullPointerException();
                }
            }
        } else {
            Logger.warn("SwitchObserver-" + switchName, "onChanged: getPropertyValue is illegal!");
        }
    }
}
