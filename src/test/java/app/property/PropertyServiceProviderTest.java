/*
 * Checks how PropertyServiceProvider rewrites the services the profile system hands back: each
 * switch is made to follow the capability level read from the system property. Connection lists
 * are cleared only on the first pass. Stored services are built with a switch and a connection
 * list, passed through getDefaultServices twice, and read back by service id.
 */
package app.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import lifecycle.AnalyticsManager;

/** How the default services the profile system asks for follow the device's support. */
@RunWith(RobolectricTestRunner.class)
public class PropertyServiceProviderTest {
    /**
     * This builds a service as the profile system would return it, with exactly the two properties
     * the provider rewrites.
     */
    private static Service service(String id, int switchValue, String devices) {
        Service service = new Service(id);
        service.setProperty("switch", new Property("switch", switchValue));
        service.setProperty("connectedDeviceList", new Property("connectedDeviceList", devices));
        return service;
    }

    /**
     * The lookup is a linear search by id; an absent id throws an AssertionError that names it, so
     * a dropped service fails the test with its id instead of a null pointer.
     */
    private static Object value(List<Service> services, String id, String property) {
        for (Service service : services) {
            if (service.getServiceId().equals(id)) {
                return service.obtainProperty(property).getPropertyValue();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void switchFollowsSupportAndConnectionsResetOnlyOnce() {
        // The provider is built before the property is set, so the results below show that support
        // is read when getDefaultServices runs, not at construction.
        PropertyServiceProvider provider = new PropertyServiceProvider(RuntimeEnvironment.getApplication());
        // Camera share (7) and network share (11) supported, service share (8) no longer.
        SystemPropertiesEx.set("msc.super_device.capability_level", "7,11");
        List<Service> stored = new ArrayList<>();
        stored.add(service("crossDeviceZenroTix", 0, "A;status:1;role:sink"));
        stored.add(service("crossDeviceServiceShare", 2, ""));
        stored.add(service("crossOcrScanServiceShare", 1, ""));
        stored.add(service("HnNetworkShare", 1, ""));
        // Worked through: camera share 0 becomes 2, service share 2 becomes 0, OCR scan 1 becomes
        // 0 because its level is absent, and network share keeps 1; none is dropped, so four come
        // back.
        List<Service> first = provider.getDefaultServices(stored);
        assertEquals(4, first.size());
        assertEquals(2, value(first, "crossDeviceZenroTix", "switch"));
        assertEquals(0, value(first, "crossDeviceServiceShare", "switch"));
        assertEquals(0, value(first, "crossOcrScanServiceShare", "switch"));
        assertEquals(1, value(first, "HnNetworkShare", "switch"));
        assertEquals("", value(first, "crossDeviceZenroTix", "connectedDeviceList"));
        // The analytics reset flag is cleared by this first pass, which is what stops a second
        // reset.
        assertFalse(AnalyticsManager.getInstance().needResetConnectProperty);

        // A new connection is stored on the first result, and the second pass keeps it unchanged,
        // so connection lists are reset only once per reset flag.
        first.get(0).setProperty("connectedDeviceList", new Property("connectedDeviceList", "B;status:2;role:source"));
        List<Service> second = provider.getDefaultServices(first);
        assertEquals("B;status:2;role:source", value(second, first.get(0).getServiceId(), "connectedDeviceList"));
        assertEquals(15, value(second, "crossDeviceServiceShare", "deviceType"));
    }
}
