/*
 * Starts the service while no data bus is registered, so DataTransManager's channel is left
 * uninitialized. The test then registers a DdmpDataBusService and advances the manager's looper
 * across the 10 s mark, where the retry registers the session server. A peer's bytes then get
 * exactly one reply. The bind to DeviceMonitorService is answered by a local instance.
 */
package datatrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.deviceserviceshare.DeviceServiceShareService;
import com.hihonor.hwddmp.service.DeviceMonitorService;
import com.hihonor.hwddmp.servicebus.DdmpDataBusService;
import com.hihonor.hwddmp.servicebus.IDataBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;
import java.util.List;

/**
 * The data bus is not up yet when the service starts: the app asks again every 10 s, and once the
 * bus is there its session server is registered and a peer's bytes are answered.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionServerRetryTest {
    static final String SESSION = "com.hihonor.crossdeviceserviceshare.deviceserviceshare";

    @Test
    public void aLateBusGetsTheSessionServerOnTheNextRetry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The bind to the monitor component is answered in-process by a device named "My Phone" of
        // type PHONE with node localNode01.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(DeviceMonitorService.PACKAGE, DeviceMonitorService.ACTION),
                new DeviceMonitorService("My Phone", "PHONE", "localNode01"));
        // Set before the service is created so that startup sees it.
        SystemPropertiesEx.set("msc.super_device.capability_level", "8");
        Robolectric.buildService(DeviceServiceShareService.class).create();
        ShadowLooper.idleMainLooper();
        DataTransManager manager = DataTransManager.getInstance();
        assertFalse(manager.dataTransChannel.initialized);

        DdmpDataBusService bus = new DdmpDataBusService();
        // Registered only after startup, so the first attempt found no bus.
        ShadowServiceManager.addBinderService(DdmpDataBusService.SERVICE_NAME, IDataBus.class, bus);
        ShadowLooper managerLooper = shadowOf(manager.handler.getLooper());
        // 9.9 s on the manager's looper falls just short of the retry, so nothing is registered;
        // 100 ms more reaches 10 s, and the retry registers SESSION.
        managerLooper.idleFor(Duration.ofMillis(9900));
        assertFalse(bus.isRegistered(SESSION));
        managerLooper.idleFor(Duration.ofMillis(100));
        assertTrue(bus.isRegistered(SESSION));

        byte[] query = {0, 1, 0, 17, 1, 1, 'a', 2, 4, 0, 0, 0, 7, 3, 5, 'p', 'e', 'e', 'r', '1', 5, 3, 'P', 'A', 'D'};
        bus.peerSendBytes("peer1", SESSION, query);
        // Replies to peer1 collect in its inbox; the loop waits about 5 s for the first one.
        List<byte[]> sent = bus.inbox("peer1").bytes;
        for (int i = 0; i < 250 && sent.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, sent.size());
        // Exactly one reply, and its fourth byte is 18.
        assertEquals(18, sent.get(0)[3]);
    }
}
