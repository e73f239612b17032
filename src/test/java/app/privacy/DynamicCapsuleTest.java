/*
 * Drives the dynamic capsule from both ends of a share. A ServiceShareResult from the peer makes
 * the app ask for DynamicCapsuleService with a start action, and the test runs that service under
 * Robolectric to check its foreground notification and the manager's showing flag. A
 * DynamicCapsuleNotify from the peer then makes the app ask for the same service with a stop
 * action. That intent is fed back through the same controller, and the capsule manager's handler
 * thread is drained before the flag and the foreground state are checked.
 */
package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.hihonor.android.app.NotificationEx;
import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.deviceserviceshare.dynamiccapsule.DynamicCapsuleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import capsule.DynamicCapsuleManager;
import ixrilix.protocol.DynamicCapsuleNotify;
import ixrilix.protocol.ServiceShareResult;

/**
 * The peer's result starts the dynamic capsule with its foreground notification; the
 * peer's capsule notice to close it stops the capsule here.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicCapsuleTest {
    @Test
    public void shareResultShowsTheCapsuleAndThePeerClosesIt() throws Exception {
        ServiceSharePeer peer = new ServiceSharePeer();
        ServiceShareResult result = new ServiceShareResult();
        result.operationType = 0;
        result.taskId = "1700000000123";
        result.srcAppName = "com.hihonor.crossdeviceserviceshare";
        result.sinkNodeId = ServiceSharePeer.PEER;
        result.sinkDevName = "Peer Pad";
        result.sinkDevType = "PAD";
        peer.send(result);

        // nextStartedService skips any other service starts recorded since setup, so this finds
        // the capsule request even if the app started something else first.
        Intent start = peer.nextStartedService(DynamicCapsuleService.class);
        assertEquals("USER_ACTION_START", start.getStringExtra("userAction"));
        // Role 1 here, while the photo test expects 0 for the capsule shown after this device
        // served the request.
        assertEquals(1, start.getIntExtra("localRole", -1));
        assertEquals(ServiceSharePeer.PEER_UDID, start.getStringExtra("peerUdId"));
        // startCommand(0, 1) delivers the start intent with start id 1. The stop later uses id 2
        // on this same controller, so both commands reach one service instance.
        ServiceController<DynamicCapsuleService> service =
                Robolectric.buildService(DynamicCapsuleService.class, start).create().startCommand(0, 1);
        assertEquals(8193, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("ServiceShareCapsule", notification.getChannelId());
        assertEquals(R.layout.dynamic_capsule_card_layout, notification.contentView.getLayoutId());
        assertNotNull(notification.extras.getBundle(NotificationEx.EXTRA_HN_FEATURES)
                .getParcelable("smart_island_capsule_data"));
        assertTrue(DynamicCapsuleManager.getInstance().capsuleShowing);

        DynamicCapsuleNotify close = new DynamicCapsuleNotify();
        close.operationType = 0;
        close.userAction = 3;
        close.actDevRole = 0;
        close.actNodeId = ServiceSharePeer.PEER;
        close.actDevName = "Peer Pad";
        close.actDevType = "PAD";
        close.dataSrcType = 2;
        peer.send(close);
        Intent stop = peer.nextStartedService(DynamicCapsuleService.class);
        assertEquals("USER_ACTION_STOP", stop.getStringExtra("userAction"));
        service.withIntent(stop).startCommand(0, 2);
        // The stop is finished on the capsule manager's own handler thread, which
        // ServiceSharePeer.idle does not drain, so without this idle capsuleShowing would still
        // read true.
        shadowOf(DynamicCapsuleManager.getInstance().handlerThread.getLooper()).idle();
        assertFalse(DynamicCapsuleManager.getInstance().capsuleShowing);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }
}
