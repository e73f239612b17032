/*
 * Connects a DeviceManager profile and sets both businesses' connection properties on the local
 * device. It then broadcasts ACTION_SHUTDOWN and idles the main looper until both businesses read
 * as cleared. Last, it checks that no thread threw.
 */
package shutdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shutdown receiver in a process where only the application started: both businesses'
 * connected devices and status are cleared in the profile, with no exception on any thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ShutdownTest {
    private static final String[] BUSINESSES = {"crossDeviceServiceShare", "crossOcrScanServiceShare"};

    @Test
    public void shutdownWithOnlyTheAppStartedClearsBothBusinesses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // Records exceptions from every thread, including work the receiver runs off the main
        // thread, so the last assertion can see them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        DeviceManager profile = new DeviceManager(app);
        profile.connect(null, null);
        ShadowLooper.idleMainLooper();
        Device local = profile.getLocalDevice();
        for (String business : BUSINESSES) {
            // Starts each business in a non-cleared state ("PEERUDID" and status 1), so cleared()
            // stays false until the receiver has run.
            local.setProperties(business, Arrays.asList(new Property("connectedDeviceList", "PEERUDID"),
                    new Property("physicalConnectType", 1), new Property("status", 1)));
        }

        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        // Runs up to 150 rounds of main-looper idling and 20 ms sleeps, about 3 s plus idle time,
        // and stops early once both businesses are cleared.
        for (int i = 0; i < 150 && !(cleared(local, BUSINESSES[0]) && cleared(local, BUSINESSES[1])); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(cleared(local, BUSINESSES[0]));
        assertTrue(cleared(local, BUSINESSES[1]));
        assertEquals(Collections.emptyList(), uncaught);
    }

    private static boolean cleared(Device local, String business) throws Exception {
        // The constant-first equals calls give false, not an exception, when a value is null. The
        // status must be an Integer 0, so a Long 0 would not count as cleared.
        return "".equals(local.getProperty(business, "connectedDeviceList").getPropertyValue())
                && Integer.valueOf(0).equals(local.getProperty(business, "status").getPropertyValue());
    }
}
