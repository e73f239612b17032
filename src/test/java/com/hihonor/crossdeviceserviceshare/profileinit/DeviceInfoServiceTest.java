/*
 * Binds DeviceInfoService, then reads the local device through a DeviceManager connection to check
 * the defaults published for four businesses. It then checks that a later property set reaches the
 * provider, by looking for a log line. The main looper is idled after connect so the connection is
 * complete before getLocalDevice is read.
 */
package com.hihonor.crossdeviceserviceshare.profileinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The device-profile system binds the profile provider service. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoServiceTest {
    @Test
    public void bindPublishesTheFourBusinessesAndHearsPropertySets() throws Exception {
        // A capability list that includes 7 is in place before the service is bound.
        SystemPropertiesEx.set("msc.super_device.capability_level", "7,8,11");
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(Robolectric.buildService(DeviceInfoService.class).create().get().onBind(new Intent()));

        DeviceManager profile = new DeviceManager(app);
        profile.connect(null, null);
        ShadowLooper.idleMainLooper();
        Device local = profile.getLocalDevice();
        // Each of the four businesses starts with switch 2, an empty connectedDeviceList and
        // physicalConnectType 0.
        for (String business : new String[] {"crossDeviceZenroTix", "crossDeviceServiceShare",
                "crossOcrScanServiceShare", "HnNetworkShare"}) {
            assertEquals(2, local.getProperty(business, "switch").getPropertyValue());
            assertEquals("", local.getProperty(business, "connectedDeviceList").getPropertyValue());
            assertEquals(0, local.getProperty(business, "physicalConnectType").getPropertyValue());
        }
        assertEquals("1.0", local.getProperty("crossDeviceZenroTix", "version").getPropertyValue());
        assertEquals(9, local.getProperty("HnNetworkShare", "prefDev").getPropertyValue());

        // The log is cleared first, so any onPropertySet line found below comes from this
        // setProperty call and not from the bind.
        ShadowLog.clear();
        local.setProperty("crossDeviceZenroTix", new Property("switch", 1));
        boolean heard = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PropertyServiceProvider")) {
            heard |= item.msg.startsWith("onPropertySet") && item.msg.contains("crossDeviceZenroTix");
        }
        assertTrue(heard);
    }
}
