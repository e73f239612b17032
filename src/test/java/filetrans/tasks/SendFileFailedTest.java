package filetrans.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.deviceserviceshare.servicetransfer.ServiceOperateActivity;
import com.hihonor.hwddmp.servicebus.DdmpDataBusService;

import host.FilePeer;
import ixrilix.protocol.FileSendFailedNotify;
import message.ShareMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * When no file channel to the peer opens, the send is tried once more, then
 * the task is failed: the peer is told, the failure reported and a toast shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SendFileFailedTest {
    @Test
    public void unopenableFileChannelFailsTaskAfterOneResend() throws Exception {
        FilePeer peer = new FilePeer();
        ServiceOperateActivity activity = peer.requestPhoto();
        // The peer drops the pre-built file channel and refuses the next two.
        for (DdmpDataBusService.Link link : peer.bus.links()) {
            if (link.sessionType == 4) {
                peer.bus.peerCloseChannel(link.channelId);
            }
        }
        // Two refusals cover the first open and its one resend, so the task fails.
        peer.bus.failNextOpens(FilePeer.PEER, 401001, 2);
        peer.answerCamera(activity, new byte[] {(byte) 0xff, (byte) 0xd8, 1, (byte) 0xff, (byte) 0xd9});
        assertTrue(peer.await(() -> ShadowToast.getLatestToast() != null));
        // Nothing was delivered and the failed task was removed.
        assertTrue(peer.bus.inbox(FilePeer.PEER).files.isEmpty());
        assertTrue(FileTransTaskManager.getInstance().tasks.isEmpty());
        // The peer is told, with the error code of the refused open.
        assertTrue(peer.await(() -> peer.messages().stream().anyMatch(message -> message instanceof FileSendFailedNotify
                && ((FileSendFailedNotify) message).errorCode == 401001)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Files could not be sent to"));
        // UE 992281019 + 10 names the app the file was for.
        assertTrue(HiViewEx.getReportedEvents().toString(), peer.await(() -> HiViewEx.getReportedEvents().stream()
                .anyMatch(event -> event.id == 992281029
                        && "com.hihonor.crossdeviceserviceshare".equals(event.payload.optString("srcAppName")))));
    }
}
