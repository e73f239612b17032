/*
 * Sends the peer's StartServiceResult for an operation 0 task and checks that the app opens
 * ServiceRunningDialog with its guide showing. Ten one-second steps run the guide's countdown
 * until the running title is visible and the content names the peer. Each step drains the main
 * looper, then the dialog's own handler thread, then the main looper again. The stop button must
 * send the peer a CancelServiceNotify with the same task id and operation type, and it must finish
 * the dialog.
 */
package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.hihonor.devicehardwareshare.service.CameraShareHost;
import com.hihonor.deviceserviceshare.controlcenter.ServiceRunningDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ixrilix.protocol.CancelServiceNotify;
import ixrilix.protocol.StartServiceResult;

/**
 * The peer reports the photo service started; the running dialog opens with its guide,
 * which counts down to the running panel naming the peer, whose stop button cancels on the peer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceRunningDialogTest {
    @Test
    public void startedServiceOpensTheDialogAndStopCancelsOnThePeer() throws Exception {
        ServiceSharePeer peer = new ServiceSharePeer();
        StartServiceResult started = new StartServiceResult();
        started.operationType = 0;
        started.taskId = "1700000000123";
        started.srcAppName = "com.hihonor.crossdeviceserviceshare";
        started.sinkNodeId = ServiceSharePeer.PEER;
        started.sinkDevName = "Peer Pad";
        started.sinkDevType = "PAD";
        started.dataSrcType = 2;
        peer.send(started);

        Intent intent = shadowOf(peer.app).getNextStartedActivity();
        assertEquals(ServiceRunningDialog.class.getName(), intent.getComponent().getClassName());
        ServiceRunningDialog dialog = Robolectric.buildActivity(ServiceRunningDialog.class, intent).setup().get();
        assertTrue(dialog.isGuideShowing);

        // The guide's button counts down 10 s, then the running panel shows.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            shadowOf(dialog.handlerThread.getLooper()).idle();
            // A second main-looper pass delivers what the dialog thread posted back, so each
            // second's tick lands before the next one starts.
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, dialog.runningTitleView.getVisibility());
        assertTrue(dialog.contentView.getText().toString().contains("Peer Pad"));
        // The class-level native graphics mode is needed for the decor view to render into this
        // snapshot image.
        CameraShareHost.snapshot(dialog.guideDialog.getWindow().getDecorView(), "service-running-dialog.png", false);

        dialog.closeButton.performClick();
        CancelServiceNotify cancel = peer.next(CancelServiceNotify.class);
        assertEquals("1700000000123", cancel.taskId);
        assertEquals(0, cancel.operationType);
        assertTrue(dialog.isFinishing());
    }
}
