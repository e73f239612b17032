package channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.android.os.SystemPropertiesEx;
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
 * The framing rules of the app's byte channel, as a peer meets them: a frame must start with the
 * channel header 0 1, then a registered message type and well-formed TLVs; anything else is
 * dropped without an answer, and the channel keeps serving the next good frame.
 */
@RunWith(RobolectricTestRunner.class)
public class PeerFramingTest {
    /**
     * The session the app's byte channel serves; peers must send to this exact name.
     */
    static final String SESSION = "com.hihonor.crossdeviceserviceshare.deviceserviceshare";

    /** A ServiceQueryRequest (type 17) from peer1 with the given channel header and type. */
    static byte[] query(int header, int type, int nameLength) {
        // The header is the second byte and the type the fourth. nameLength is written as one
        // TLV's length, so 60 runs past the end of the frame.
        return new byte[] {0, (byte) header, 0, (byte) type, 1, 1, 'a', 2, 4, 0, 0, 0, 7,
                3, (byte) nameLength, 'p', 'e', 'e', 'r', '1', 5, 3, 'P', 'A', 'D'};
    }

    @Test
    public void framesThatAreNotTheAppsAreDroppedAndTheChannelGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DdmpDataBusService bus = host.Nearby.install(app);
        // Service share (8) must be supported before the service is created, or the channel is not
        // served.
        SystemPropertiesEx.set("msc.super_device.capability_level", "8");
        Robolectric.buildService(DeviceServiceShareService.class).create();
        ShadowLooper.idleMainLooper();

        // The bad frames go first, so the single reply shows the channel still answers after
        // dropping them.
        bus.peerSendBytes("peer1", SESSION, query(2, 17, 5));   // another channel's header
        bus.peerSendBytes("peer1", SESSION, query(1, 99, 5));   // no such message type
        bus.peerSendBytes("peer1", SESSION, query(1, 17, 60));  // a TLV longer than the frame
        bus.peerSendBytes("peer1", SESSION, new byte[] {0});   // shorter than the header
        bus.peerSendBytes("peer1", SESSION, query(1, 17, 5));   // the one good frame
        List<byte[]> sent = bus.inbox("peer1").bytes;
        // Waits up to 250 × 20 ms = 5 s for a first reply, then 200 ms more so a late reply to a
        // bad frame would be counted.
        for (int i = 0; i < 250 && sent.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        assertEquals(1, sent.size());
        // Byte 3 holds the message type: 18 answers the query's 17.
        assertEquals(18, sent.get(0)[3]);
    }
}
