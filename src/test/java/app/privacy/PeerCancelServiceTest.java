/*
 * Starts an operation 1 request from the peer and builds the ServiceOperateActivity the app asked
 * for. It then sends two CancelServiceNotify messages: one with an unrelated task id must leave
 * the activity running, and one with the activity's own task id must finish it.
 */
package app.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.hihonor.deviceserviceshare.servicetransfer.ServiceOperateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixrilix.protocol.CancelServiceNotify;

/**
 * The peer cancels the service it asked for; a cancel for another task leaves it running.
 */
@RunWith(RobolectricTestRunner.class)
public class PeerCancelServiceTest {
    @Test
    public void cancelFromThePeerEndsTheRunningService() throws Exception {
        ServiceSharePeer peer = new ServiceSharePeer();
        peer.send(ServiceSharePeer.request(1, 2));
        ServiceOperateActivity activity = Robolectric.buildActivity(ServiceOperateActivity.class,
                shadowOf(peer.app).getNextStartedActivity()).setup().get();
        // Drains the start result the app already sent, so later reads begin after it.
        peer.received();

        peer.send(cancel("1234"));
        assertFalse(activity.isFinishing());

        peer.send(cancel(activity.taskId));
        assertTrue(activity.isFinishing());
    }

    /**
     * The sender fields match the peer's own, so the only difference between the two cancels is
     * the task id.
     */
    private static CancelServiceNotify cancel(String taskId) {
        CancelServiceNotify cancel = new CancelServiceNotify();
        cancel.operationType = 1;
        cancel.taskId = taskId;
        cancel.srcAppName = "com.hihonor.crossdeviceserviceshare";
        cancel.srcNodeId = ServiceSharePeer.PEER;
        cancel.srcDevName = "Peer Pad";
        cancel.srcDevType = "PAD";
        return cancel;
    }
}
