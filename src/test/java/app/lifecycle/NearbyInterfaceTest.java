package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.deviceserviceshare.DeviceServiceShareService;
import com.hihonor.hwddmp.servicebus.DdmpDataBusService;
import com.hihonor.hwddmp.servicebus.IDataBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;

/**
 * When the data-bus service dies, the app closes its open sessions, finds the restarted bus and
 * registers its session server there again, so a peer's bytes reach it on the new bus.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyInterfaceTest {
    static final String SESSION = "com.hihonor.crossdeviceserviceshare.deviceserviceshare";
    /**
     * Raw peer message bytes, sent unchanged to both the first and the restarted bus.
     */
    static final byte[] QUERY = {0, 1, 0, 17, 1, 1, 'a', 2, 4, 0, 0, 0, 7, 3, 5, 'p', 'e', 'e', 'r', '1',
            5, 3, 'P', 'A', 'D'};

    @Test
    public void aRestartedBusGetsTheSessionServerBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DdmpDataBusService bus = host.Nearby.install(app);
        // Set before the service is created.
        SystemPropertiesEx.set("msc.super_device.capability_level", "8");
        Robolectric.buildService(DeviceServiceShareService.class).create();
        ShadowLooper.idleMainLooper();
        long channelId = bus.peerSendBytes("peer1", SESSION, QUERY);
        // A session for the channel shows the first bus delivered the query.
        assertNotNull(SessionManager.getInstance().getSession(channelId));
        // The answer goes out on a thread of its own: let it reach the first bus before it dies.
        for (int i = 0; i < 250 && bus.inbox("peer1").bytes.isEmpty(); i++) {
            Thread.sleep(20);
        }

        // The bus process dies and comes back as a new service.
        DdmpDataBusService restarted = new DdmpDataBusService();
        // Registered before binderDied, so reconnecting finds this new service.
        ShadowServiceManager.addBinderService(DdmpDataBusService.SERVICE_NAME, IDataBus.class, restarted);
        // Triggers the death path directly instead of killing a process.
        NearbyInterface.instance.deathRecipient.binderDied();

        // The session on the old bus's channel is gone after the death.
        assertNull(SessionManager.getInstance().getSession(channelId));
        assertTrue(restarted.isRegistered(SESSION));
        restarted.peerSendBytes("peer1", SESSION, QUERY);
        List<byte[]> sent = restarted.inbox("peer1").bytes;
        for (int i = 0; i < 250 && sent.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Exactly one reply arrives on the restarted bus.
        assertEquals(1, sent.size());
        assertEquals(18, sent.get(0)[3]);
    }
}
