/*
 * Checks under Robolectric that the singleton profile proxy connects to the profile system once
 * the device-info service is created and bound. The test also checks that the proxy reports ready
 * to an observer registered before init, and that status tasks posted to it are applied to the
 * local device. The proxy's callbacks and status tasks run on loopers, so the test idles each
 * looper before it asserts.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.crossdeviceserviceshare.profileinit.DeviceInfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The services and the settings page read and write the profile through ProfileProxy. */
@RunWith(RobolectricTestRunner.class)
public class ProfileProxyTest {
    @Test
    public void connectSetSwitchAndObserversHear() throws Exception {
        // The capability level is set before the service is created and the proxy is initialised,
        // so both start with it in place.
        SystemPropertiesEx.set("msc.super_device.capability_level", "7,8");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DeviceInfoService.class).create().get().onBind(new Intent());
        List<String> heard = new ArrayList<>();
        ProfileProxy proxy = ProfileProxy.getInstance(app);
        // The observer is registered before init so that it records the ready callback; registered
        // later, it would miss "ready" and the list check below would fail.
        proxy.registerListener(new ProfileObserver() {
            @Override
            public void onReady() {
                heard.add("ready");
            }

            @Override
            public void onDeviceStateChanged(String service, String property) {
                heard.add(service + "/" + property);
            }
        });
        proxy.init();
        // The init callbacks are delivered through the main looper, so idling it lets profileReady
        // turn true before the assert.
        ShadowLooper.idleMainLooper();
        assertTrue(proxy.profileReady());

        proxy.postStatusTask("switch", 1);
        proxy.postStatusTask("pcName", 1);
        // Posted status tasks run on the main handler's looper, so neither takes effect until that
        // looper is idled.
        shadowOf(proxy.mainHandler.getLooper()).idle();
        assertEquals(1, proxy.localDevice.getProperty("crossDeviceZenroTix", "switch").getPropertyValue());
        // Both tasks carried 1: the switch value is stored on the local device, but only pcName
        // reaches onDeviceStateChanged, so the list holds "ready" and one change.
        assertEquals(List.of("ready", "crossDeviceZenroTix/pcName"), heard);
        // The switch observer registered on the local device heard the switch go off.
        boolean switchHeard = false;
        // The switch change is checked through its log tag, because the observer above never sees
        // it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SwitchObserver-crossDeviceZenroTix")) {
            switchHeard |= item.msg.endsWith("SwitchIsOn:false");
        }
        assertTrue(switchHeard);
    }
}
