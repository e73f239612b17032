package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceRegistry;
import com.hihonor.deviceserviceshare.servicetransfer.ServiceOperateActivity;
import com.hihonor.lens.provider.LensSupportProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import ixrilix.protocol.CancelServiceNotify;
import ixrilix.protocol.ServiceShareRequest;
import ixrilix.protocol.StartServiceResult;

/**
 * Services run for peers and cancelled by them in one process: a finished or cancelled service
 * frees the single slot, so the next request, from either peer, is served; a request while one
 * runs is refused with 2204.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceSlotTest {
    private static final String PEER2 = "peerNode0002";

    @Test
    public void eachServiceEndedFreesTheSlotForTheNext() throws Exception {
        ServiceSharePeer peer = new ServiceSharePeer();
        // The second peer must be both on the bus and online to be served.
        peer.bus.addPeer(PEER2);
        DeviceRegistry.deviceOnline(new Device(PEER2, "PEERUDID0002", "Second Pad", Device.ProductType.Pad, true));
        // The Lens page lets the scan (operation 2) pass the 2207 check.
        Robolectric.buildContentProvider(LensSupportProvider.class).create(LensSupportProvider.AUTHORITY).get()
                .setSupportPages(Arrays.asList("ValvoNoModePage"));

        // a photo for the first peer, taken and sent back
        ActivityController<ServiceOperateActivity> photo = start(peer, ServiceSharePeer.PEER, 0);
        Intent camera = shadowOf(photo.get()).getNextStartedActivityForResult().intent;
        shadowOf(photo.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // Waits until the picture reaches the peer before checking that the activity finishes.
        peer.files();
        assertTrue(photo.get().isFinishing());
        // Destroyed before the next start, since only an ended service frees the slot.
        photo.destroy();

        // a scan for the second peer; while it runs the first peer is refused
        ActivityController<ServiceOperateActivity> scan = start(peer, PEER2, 2);
        // Consumes the scan's start reply, so next() below reads what the refused request brings.
        peer.received();
        peer.send(ServiceSharePeer.request(0, 2));
        StartServiceResult occupied = peer.next(StartServiceResult.class);
        assertEquals(2204, occupied.errorCode);
        Intent lens = shadowOf(scan.get()).getNextStartedActivityForResult().intent;
        // A cancelled Lens result still finishes the scan.
        shadowOf(scan.get()).receiveResult(lens, Activity.RESULT_CANCELED, null);
        assertTrue(scan.get().isFinishing());
        scan.destroy();

        // a video that the first peer cancels, then another photo
        ActivityController<ServiceOperateActivity> video = start(peer, ServiceSharePeer.PEER, 1);
        CancelServiceNotify cancel = new CancelServiceNotify();
        cancel.operationType = 1;
        // The cancel must name the running task's id to end it.
        cancel.taskId = video.get().taskId;
        cancel.srcAppName = "com.hihonor.crossdeviceserviceshare";
        cancel.srcNodeId = ServiceSharePeer.PEER;
        peer.send(cancel);
        assertTrue(video.get().isFinishing());
        video.destroy();

        // This start succeeding shows the cancel freed the slot; start() fails if no activity
        // opens.
        start(peer, ServiceSharePeer.PEER, 0);
    }

    /** That peer asks for the operation; the app starts it and tells the peer so. */
    private static ActivityController<ServiceOperateActivity> start(ServiceSharePeer peer, String from, int operation)
            throws Exception {
        ServiceShareRequest request = ServiceSharePeer.request(operation, 2);
        // srcNodeId is set to the sending peer so the request matches the bus sender.
        request.srcNodeId = from;
        peer.send(from, request);
        Intent operate;
        // Skips other started activities, such as the EmptyActivity a destroy starts, until
        // ServiceOperateActivity or none is found.
        do {
            operate = shadowOf(peer.app).getNextStartedActivity();
        } while (operate != null && (operate.getComponent() == null
                || !ServiceOperateActivity.class.getName().equals(operate.getComponent().getClassName())));
        assertNotNull(operate);
        assertEquals(from, operate.getStringExtra("srcNodeId"));
        return Robolectric.buildActivity(ServiceOperateActivity.class, operate).setup();
    }
}
