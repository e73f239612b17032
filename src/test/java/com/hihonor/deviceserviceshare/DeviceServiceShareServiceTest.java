package com.hihonor.deviceserviceshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.hwddmp.servicebus.DdmpDataBusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.lifecycle.SessionManager;
import datatrans.DataTransManager;

/**
 * The service bus binds DeviceServiceShareService; a peer's bytes on the app's channel
 * reach the handler for their type, the app's answer reaches the peer, and a channel the peer
 * closes is closed in SessionManager.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceServiceShareServiceTest {
    static final String SESSION = "com.hihonor.crossdeviceserviceshare.deviceserviceshare";

    @Test
    public void peerBytesReachTheirHandlerAndTheAnswerReachesThePeer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DdmpDataBusService bus = host.Nearby.install(app);
        // Set before the service is created.
        SystemPropertiesEx.set("msc.super_device.capability_level", "8");

        Robolectric.buildService(DeviceServiceShareService.class).create();
        ShadowLooper.idleMainLooper();
        assertTrue(bus.isRegistered(SESSION));

        // ServiceQueryRequest (type 17) as the peer sends it: channel header 0 1, type, then TLVs
        // 1 srcAppName, 2 srcAppProcessId, 3 srcNodeId, 4 srcDevName, 5 srcDevType.
        byte[] query = {0, 1, 0, 17, 1, 1, 'a', 2, 4, 0, 0, 0, 7, 3, 5, 'p', 'e', 'e', 'r', '1',
                4, 1, 'P', 5, 3, 'P', 'A', 'D'};
        // The returned channel id is used for the session checks below.
        long channelId = bus.peerSendBytes("peer1", SESSION, query);
        List<byte[]> sent = bus.inbox("peer1").bytes;
        // Waits up to 250 × 20 ms = 5 s, as the answer may come from a thread outside the main
        // looper.
        for (int i = 0; i < 250 && sent.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The answer goes to the node named in the request: a ServiceQueryResponse (type 18).
        assertEquals(1, sent.size());
        byte[] answer = sent.get(0);
        assertEquals(0, answer[0]);
        assertEquals(1, answer[1]);
        // The type is a big-endian 16-bit value in bytes 2 and 3. & 255 keeps each byte unsigned,
        // so 0 and 18 give 18.
        assertEquals(18, ((answer[2] & 255) << 8) | (answer[3] & 255));

        assertNotNull(SessionManager.getInstance().getSession(channelId));
        // No looper runs before the check, so the close must remove the session right away.
        bus.peerCloseChannel(channelId);
        assertNull(SessionManager.getInstance().getSession(channelId));
    }
}
