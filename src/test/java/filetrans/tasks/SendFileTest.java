package filetrans.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hihonor.android.app.HiViewEx;

import host.FilePeer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The photo the app took for the peer goes back over a file channel, and the send result
 * is reported (UE 992281019 + 9) and its task cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SendFileTest {
    @Test
    public void photoIsSentToPeerAndSuccessReported() throws Exception {
        FilePeer peer = new FilePeer();
        // The content must arrive byte for byte, and its length is checked in the report.
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9};
        peer.takePhoto(jpeg);

        List<String> sent = peer.bus.inbox(FilePeer.PEER).files;
        // Delivery and task removal happen on other threads, so both are awaited together.
        assertTrue(peer.await(() -> sent.size() == 1 && FileTransTaskManager.getInstance().tasks.isEmpty()));
        assertArrayEquals(jpeg, peer.bus.inbox(FilePeer.PEER).fileContents.get(sent.get(0)));
        // The sent copy is removed and its task is done.
        assertFalse(new File(sent.get(0)).exists());
        assertTrue(FileTransTaskManager.getInstance().tasks.isEmpty());
        assertTrue(HiViewEx.getReportedEvents().toString(), peer.await(() -> HiViewEx.getReportedEvents().stream()
                .anyMatch(event -> event.id == 992281028 && event.payload.optInt("fileSize") == jpeg.length)));
    }
}
