/*
 * Installs a fake data bus and starts the service so that DataTransManager is set up, then sends
 * two cancel notices to peer1. Sending runs off the test thread, so results are polled for. The
 * first open fails once and the resend gets through. For the second notice the peer is removed, so
 * the resend fails too, and the report is found by scanning HiViewEx's reported events.
 */
package datatrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.deviceserviceshare.DeviceServiceShareService;
import com.hihonor.hwddmp.servicebus.DdmpDataBusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * A protocol message whose byte session cannot be opened is sent once more; when that fails too,
 * the failure is reported (DFX 950021300, one retransmission) and nothing reaches the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ByteSendFailureTest {
    @Test
    public void aFailedOpenIsResentOnceThenReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DdmpDataBusService bus = host.Nearby.install(app);
        Robolectric.buildService(DeviceServiceShareService.class).create();
        ShadowLooper.idleMainLooper();
        DataTransManager manager = DataTransManager.getInstance();

        bus.addPeer("peer1");
        // Only the next open fails, so the single resend succeeds: exactly one message arrives and
        // no failure report exists yet.
        bus.failNextOpen("peer1", 401002);
        manager.sendCancelServiceNotify(0, "peer1", "11");
        List<byte[]> sent = bus.inbox("peer1").bytes;
        // Polls up to 250 times at 20 ms, about 5 s, and stops as soon as anything arrives.
        for (int i = 0; i < 250 && sent.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, sent.size());
        // The fourth byte of the message must be 35, the same value the report later carries as
        // CMD_ID.
        assertEquals(35, sent.get(0)[3]);
        assertNull(sendFailedReport());

        // With the peer gone both the first open and the resend fail, so the report appears.
        bus.removePeer("peer1");
        manager.sendCancelServiceNotify(0, "peer1", "12");
        for (int i = 0; i < 250 && sendFailedReport() == null; i++) {
            Thread.sleep(20);
        }
        HiViewEx.HiEvent report = sendFailedReport();
        assertNotNull(report);
        assertEquals(35, report.payload.getInt("CMD_ID"));
        assertEquals(1, report.payload.getInt("RETRANS_NUM"));
        // The inbox still holds only the first message; the failed notice delivered nothing.
        assertEquals(1, sent.size());
    }

    /**
     * Returns the first reported event with that id, or null when none has been reported yet.
     */
    private static HiViewEx.HiEvent sendFailedReport() {
        for (HiViewEx.HiEvent event : HiViewEx.getReportedEvents()) {
            if (event.id == 950021300) {
                return event;
            }
        }
        return null;
    }
}
