/*
 * Follows a photo request (operation 0, data source 2) from the peer through to the returned
 * picture. The app starts ServiceOperateActivity with the request's sender fields and a task id.
 * Once set up, that activity reports a successful StartServiceResult with the same task id and
 * launches the camera for a result with an output uri. The test writes three bytes to that uri and
 * returns RESULT_OK. The peer must then receive a ServiceShareResult and exactly one .jpg file
 * holding those bytes, and the activity must finish. A second later the capsule service is
 * requested, and destroying the activity starts EmptyActivity.
 */
package app.privacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.hihonor.deviceserviceshare.dynamiccapsule.DynamicCapsuleService;
import com.hihonor.deviceserviceshare.servicetransfer.EmptyActivity;
import com.hihonor.deviceserviceshare.servicetransfer.ServiceOperateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import capsule.DynamicCapsuleManager;

import ixrilix.protocol.ServiceShareResult;
import ixrilix.protocol.StartServiceResult;

/**
 * A peer asks this device to take a photo; the camera's picture goes back to the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class PeerPhotoRequestTest {
    @Test
    public void photoRequestSendsThePictureBack() throws Exception {
        ServiceSharePeer peer = new ServiceSharePeer();
        peer.send(ServiceSharePeer.request(0, 2));

        Intent operate = shadowOf(peer.app).getNextStartedActivity();
        assertEquals(ServiceOperateActivity.class.getName(), operate.getComponent().getClassName());
        assertEquals(ServiceSharePeer.PEER, operate.getStringExtra("srcNodeId"));
        assertEquals("Peer Pad", operate.getStringExtra("srcDevName"));
        // 42 and 2 are the process id and data source type that ServiceSharePeer.request puts into
        // every request, carried through unchanged as extras.
        assertEquals(42, operate.getIntExtra("srcProcessId", 0));
        assertEquals(2, operate.getIntExtra("srcStartType", 0));
        String taskId = operate.getStringExtra("taskId");

        ActivityController<ServiceOperateActivity> controller =
                Robolectric.buildActivity(ServiceOperateActivity.class, operate).setup();
        ServiceOperateActivity activity = controller.get();
        StartServiceResult started = peer.next(StartServiceResult.class);
        assertEquals(0, started.result);
        assertEquals(taskId, started.taskId);
        assertEquals(ServiceSharePeer.LOCAL, started.sinkNodeId);

        // The camera app takes the picture into the output uri and returns RESULT_OK.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Uri output = camera.getParcelableExtra("output");
        // The picture has to be written before the result is delivered, because the file content
        // later checked on the peer must equal these bytes.
        try (OutputStream out = peer.app.getContentResolver().openOutputStream(output)) {
            out.write(new byte[] {1, 2, 3});
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        ServiceShareResult result = peer.next(ServiceShareResult.class);
        assertEquals(0, result.errorCode);
        assertEquals(taskId, result.taskId);
        assertEquals(ServiceSharePeer.LOCAL, result.sinkNodeId);
        Map<String, byte[]> files = peer.files();
        assertEquals(1, files.size());
        assertTrue(files.keySet().iterator().next().endsWith(".jpg"));
        assertArrayEquals(new byte[] {1, 2, 3}, files.values().iterator().next());
        assertTrue(activity.isFinishing());

        // A second later the capsule shows here too, as the sink's.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(DynamicCapsuleManager.getInstance().handlerThread.getLooper()).idle();
        Intent capsule = peer.nextStartedService(DynamicCapsuleService.class);
        assertEquals(0, capsule.getIntExtra("localRole", -1));
        assertEquals(ServiceSharePeer.PEER_UDID, capsule.getStringExtra("peerUdId"));

        // Destroying the finished activity is what starts EmptyActivity.
        controller.destroy();
        Intent empty = shadowOf(peer.app).getNextStartedActivity();
        assertNotNull(empty);
        assertEquals(EmptyActivity.class.getName(), empty.getComponent().getClassName());
    }
}
