/*
 * Sends three capsule and notification taps through PendingRecActivity against a ServiceSharePeer
 * and checks what each one produces. tap builds the intent and creates the activity. It then
 * checks what every tap has in common: the activity finishes and a USER_ACTION_STOP start of
 * DynamicCapsuleService is queued. Finally it idles the peer so whatever the tap sent is
 * delivered. The test reads that message, or the started ServiceOperateActivity, from the peer in
 * tap order.
 */
package com.hihonor.deviceserviceshare.dynamiccapsule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.deviceserviceshare.servicetransfer.ServiceOperateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.privacy.ServiceSharePeer;
import ixrilix.protocol.DynamicCapsuleNotify;
import ixrilix.protocol.ServiceShareRequest;

/**
 * Taps on the capsule or its notification. Each stops the capsule; start asks the peer to
 * run the service (source role) or runs it here (sink role); disconnect tells the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingRecActivityTest {
    /**
     * Each action string is this prefix plus the ACTION_ name, the same form
     * DynamicCapsuleTimersTest finds on the notification's actions.
     */
    private static final String PREFIX = "com.hihonor.deviceserviceshare.controlcenter.";

    @Test
    public void eachActionDoesWhatItsBranchSays() throws Exception {
        ServiceSharePeer peer = new ServiceSharePeer();

        // With localRole 1, a start tap makes the peer receive a ServiceShareRequest with
        // operationType 0 and dataSrcType 3.
        tap(peer, "ACTION_START_FROM_NOTIFY", 1);
        ServiceShareRequest request = peer.next(ServiceShareRequest.class);
        assertEquals(0, request.operationType);
        assertEquals(3, request.dataSrcType);

        // Disconnect from the capsule reaches the peer as a DynamicCapsuleNotify with userAction
        // 2, dataSrcType 2 and actDevRole 1.
        tap(peer, "ACTION_DISCONNECT_FROM_CAPSULE", 1);
        DynamicCapsuleNotify disconnect = peer.next(DynamicCapsuleNotify.class);
        assertEquals(2, disconnect.userAction);
        assertEquals(2, disconnect.dataSrcType);
        assertEquals(1, disconnect.actDevRole);

        // With localRole 0, nothing is sent to the peer. ServiceOperateActivity starts locally
        // with the peer's node id and srcStartType 4.
        tap(peer, "ACTION_START_FROM_CAPSULE", 0);
        Intent operate = shadowOf(peer.app).getNextStartedActivity();
        assertEquals(ServiceOperateActivity.class.getName(), operate.getComponent().getClassName());
        assertEquals(ServiceSharePeer.PEER, operate.getStringExtra("srcNodeId"));
        assertEquals(4, operate.getIntExtra("srcStartType", -1));
    }

    private static void tap(ServiceSharePeer peer, String action, int localRole) {
        Intent intent = new Intent(peer.app, PendingRecActivity.class).setAction(PREFIX + action)
                .putExtra("serviceType", 0).putExtra("localRole", localRole)
                .putExtra("peerUdId", ServiceSharePeer.PEER_UDID);
        // Only create() is run; the assertion right after shows the tap's work and finish() happen
        // there.
        Activity activity = Robolectric.buildActivity(PendingRecActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        Intent stop = peer.nextStartedService(DynamicCapsuleService.class);
        assertNotNull(stop);
        assertEquals("USER_ACTION_STOP", stop.getStringExtra("userAction"));
        // Idling lets the peer receive what the tap sent, so the caller's next peer.next finds it.
        peer.idle();
    }
}
