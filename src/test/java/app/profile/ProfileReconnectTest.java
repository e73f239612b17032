/*
 * Checks that the profile proxy notices the profile system's death, marks itself not ready and
 * tells its observers. It then checks that the proxy reconnects after a fixed delay on its message
 * handler. Ready and lost notices reach observers through the main looper, while the reconnect
 * timer runs on msgHandler's looper. The test advances each looper in turn and checks the state
 * between the steps.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.crossdeviceserviceshare.profileinit.DeviceInfoService;
import com.hihonor.devicemanager.DeviceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The proxy loses the profile system, tells its observers, and reconnects 3 s later. */
@RunWith(RobolectricTestRunner.class)
public class ProfileReconnectTest {
    @Test
    public void lostProfileIsReconnectedAfterThreeSeconds() throws Exception {
        SystemPropertiesEx.set("msc.super_device.capability_level", "7");
        Application app = RuntimeEnvironment.getApplication();
        // The service is only created here, not bound, and init below still reaches the ready
        // state.
        Robolectric.buildService(DeviceInfoService.class).create();
        List<String> heard = new ArrayList<>();
        ProfileProxy proxy = ProfileProxy.getInstance(app);
        proxy.registerListener(new ProfileObserver() {
            @Override
            public void onReady() {
                heard.add("ready");
            }

            @Override
            public void onDisconnected() {
                heard.add("lost");
            }
        });
        proxy.init();
        ShadowLooper.idleMainLooper();

        // This simulates the profile service dying; the lost notice is delivered on the main
        // looper, hence the idle that follows.
        DeviceRegistry.serviceDied();
        ShadowLooper.idleMainLooper();
        assertFalse(proxy.profileReady());
        assertEquals(List.of("ready", "lost"), heard);
        // The reconnect is due 3000 ms after the loss, so advancing 2900 ms leaves it pending and
        // the proxy stays not ready.
        shadowOf(proxy.msgHandler.getLooper()).idleFor(Duration.ofMillis(2900));
        ShadowLooper.idleMainLooper();
        assertFalse(proxy.profileReady());
        // The extra 100 ms brings the total to 3000 ms, so the reconnect fires, and the main
        // looper idle below delivers the second "ready".
        shadowOf(proxy.msgHandler.getLooper()).idleFor(Duration.ofMillis(100));
        ShadowLooper.idleMainLooper();
        assertTrue(proxy.profileReady());
        assertEquals(List.of("ready", "lost", "ready"), heard);

        // After the reconnect, status tasks again land on the local device, as they did before the
        // loss.
        proxy.postStatusTask("switch", 1);
        shadowOf(proxy.mainHandler.getLooper()).idle();
        assertEquals(1, proxy.localDevice.getProperty("crossDeviceZenroTix", "switch").getPropertyValue());
    }
}
