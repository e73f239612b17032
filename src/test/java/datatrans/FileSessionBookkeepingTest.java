package datatrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.deviceserviceshare.DeviceServiceShareService;
import com.hihonor.deviceserviceshare.servicetransfer.ServiceOperateActivity;
import com.hihonor.hwddmp.servicebus.DdmpDataBusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.lifecycle.SessionManager;
import lifecycle.AnalyticsManager;

/**
 * Session bookkeeping and keep-alive around a service run for a peer: the idle service lets the
 * app go after 30 s; a peer's request keeps "serviceShare" held while the service runs; the file
 * session pre-built to the peer is closed after 120 s unused; a byte channel the peer closes ends
 * the running service.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSessionBookkeepingTest {
    static final String SESSION = "com.hihonor.crossdeviceserviceshare.deviceserviceshare";
    static final String PEER = "peerNode01";

    @Test
    public void preBuiltFileSessionClosesAfter120sAndAClosedPeerEndsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DdmpDataBusService bus = host.Nearby.install(app);
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        SystemPropertiesEx.set("msc.super_device.capability_level", "1,8");
        bus.addPeer(PEER);
        // A link to the peer takes a moment to come up, so the service run starts first.
        bus.setOpenDelay(PEER, 200);
        Robolectric.buildService(DeviceServiceShareService.class).create();
        ShadowLooper.idleMainLooper();
        DataTransManager manager = DataTransManager.getInstance();
        // The keep-alive and idle-close timers run on the manager's handler looper, so virtual
        // time is advanced there, not on the main looper.
        ShadowLooper managerLooper = shadowOf(manager.handler.getLooper());
        AnalyticsManager appLife = AnalyticsManager.getInstance();
        // A freshly created service holds "serviceShare"; 30 s of idling releases it.
        assertTrue(appLife.businessSet.contains("serviceShare"));
        managerLooper.idleFor(Duration.ofSeconds(30));
        assertFalse(appLife.businessSet.contains("serviceShare"));

        // ServiceShareRequest (type 33): take a photo (operation 0) for peerNode01.
        byte[] request = {0, 1, 0, 33, 1, 4, 0, 0, 0, 0, 2, 1, 'a', 3, 4, 0, 0, 0, 7,
                4, 10, 'p', 'e', 'e', 'r', 'N', 'o', 'd', 'e', '0', '1', 5, 1, 'P', 6, 3, 'P', 'A', 'D', 7, 4, 0, 0, 0, 0};
        // The channel id is kept because closing this channel later ends the service run.
        long bytesChannel = bus.peerSendBytes(PEER, SESSION, request);
        Intent started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            Thread.sleep(20);
            // Started activities are drained one at a time until the one for the request shows up.
            started = shadowOf(app).getNextStartedActivity();
        }
        ActivityController<ServiceOperateActivity> controller =
                Robolectric.buildActivity(ServiceOperateActivity.class, started).setup();
        DdmpDataBusService.Link fileLink = null;
        for (int i = 0; i < 250 && fileLink == null; i++) {
            Thread.sleep(20);
            for (DdmpDataBusService.Link link : bus.links()) {
                // Session type 4 is the file session the app builds to the peer ahead of any file.
                if (link.sessionType == 4) {
                    fileLink = link;
                }
            }
        }
        assertNotNull(fileLink);
        // The session manager records the link after it opens, so wait until the channel id is
        // known there.
        for (int i = 0; i < 250 && SessionManager.getInstance().getSession(fileLink.channelId) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(SessionManager.getInstance().getSession(fileLink.channelId));
        assertTrue(appLife.businessSet.contains("serviceShare"));

        // 119 s and then 1 s straddle the 120 s idle close: still open at 119 s, closed once 120 s
        // is reached.
        managerLooper.idleFor(Duration.ofSeconds(119));
        assertTrue(fileLink.open);
        managerLooper.idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 250 && fileLink.open; i++) {
            Thread.sleep(20);
        }
        assertFalse(fileLink.open);
        assertNull(SessionManager.getInstance().getSession(fileLink.channelId));
        // Closing the unused file session does not release "serviceShare" while the service still
        // runs.
        assertTrue(appLife.businessSet.contains("serviceShare"));

        // The peer closes its byte channel: the service run ends with 2407 to the peer, and once
        // the activity is gone nothing holds the app.
        bus.peerCloseChannel(bytesChannel);
        // The activity is already finishing when peerCloseChannel returns; no waiting is needed.
        assertTrue(controller.get().isFinishing());
        List<byte[]> sent = bus.inbox(PEER).bytes;
        // Earlier frames stay in the inbox, so the wait checks the last frame for type 36.
        for (int i = 0; i < 250 && (sent.isEmpty() || sent.get(sent.size() - 1)[3] != 36); i++) {
            Thread.sleep(20);
        }
        assertEquals(36, sent.get(sent.size() - 1)[3]);
        // "serviceShare" stays held until the activity is destroyed.
        controller.destroy();
        assertFalse(appLife.businessSet.contains("serviceShare"));
    }
}
