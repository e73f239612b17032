package magiclink.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;

import com.hihonor.hwddmp.service.DeviceMonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * MagicLinkServiceManager.init binds the nearby device-monitor service, answers the local
 * node from it, and binds again 3 s after the service disconnects.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicLinkServiceManagerTest {
    @Test
    public void bindsTheDeviceMonitorAndRebindsAfterADisconnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(DeviceMonitorService.PACKAGE, DeviceMonitorService.ACTION);
        DeviceMonitorService monitor = new DeviceMonitorService("My Phone", "PHONE", "localNode01");
        // With this, bindService for the monitor's component hands back this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(component, monitor);

        MagicLinkServiceManager manager = MagicLinkServiceManager.getInstance();
        manager.init(app);
        ShadowLooper.idleMainLooper();
        assertEquals("localNode01", manager.getLocalNodeId());
        assertEquals("My Phone", manager.getLocalDeviceName());
        // Exactly one listener shows that init registered once, not once per bind.
        assertEquals(1, monitor.listeners().size());

        // The nearby process goes away; Android tells the connection, and the service comes back
        // as a new binder that knows no listeners.
        DeviceMonitorService restarted = new DeviceMonitorService("My Phone", "PHONE", "localNode02");
        shadowOf(app).setComponentNameAndServiceForBindService(component, restarted);
        // Index 0 assumes the manager's connection is the only one bound.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(component);
        // The node id is cleared at once on disconnect, not at the rebind.
        assertEquals("", manager.getLocalNodeId());
        ShadowLooper handlerLooper = shadowOf(manager.handlerThread.getLooper());
        // 2900 ms is just under the 3 s rebind delay, so no rebind may have happened yet.
        handlerLooper.idleFor(Duration.ofMillis(2900));
        // Connection callbacks arrive on the main looper, so it is idled after the handler thread.
        ShadowLooper.idleMainLooper();
        assertEquals("", manager.getLocalNodeId());

        // 3 s after the disconnect the manager binds again and re-registers its device listener.
        handlerLooper.idleFor(Duration.ofMillis(100));
        ShadowLooper.idleMainLooper();
        assertEquals("localNode02", manager.getLocalNodeId());
        // The new binder must get the listener again, and only once.
        assertEquals(1, restarted.listeners().size());
    }
}
