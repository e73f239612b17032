/*
 * Walks one session screen through its whole life. A PC request makes the service post the
 * connecting notification, and that notification's content intent opens CameraZenroTixActivity.
 * The host then opens the camera, the state button is clicked to pause and then resume, and the
 * user leaves the screen. Each stage is checked through the visible layout, the button text and
 * the manager state, and snapshot() saves an image of the window. The intent started on leaving
 * then builds the capsule service, and a click on the capsule must start the screen again and stop
 * the capsule.
 */
package com.hihonor.devicehardwareshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.devicehardwareshare.service.CameraFloatWindowService;
import com.hihonor.devicehardwareshare.service.CameraShareHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import app.pelnerex.CameraZenroTixManager;

/**
 * The session screen opened from the notification follows the session (connecting,
 * active, paused); when the user leaves it while the camera is in use, the floating capsule takes
 * over, and a click on the capsule brings the screen back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraZenroTixActivityTest {
    @Test
    public void screenFollowsSessionAndHandsOverToCapsule() throws Exception {
        CameraShareHost host = new CameraShareHost();
        host.bindProxy();
        // Setting never_tip in hardware_share_pref skips the privacy statement, which the privacy
        // tests show opening on the first request when it is not set.
        host.app.getSharedPreferences("hardware_share_pref", 0).edit().putBoolean("never_tip", true).commit();
        host.pcSends(CameraShareHost.PC_NODE, CameraShareHost.request(0, CameraShareHost.PC_NODE, CameraShareHost.CAMERA));
        Notification connecting = shadowOf(host.service.get()).getLastForegroundNotification();
        // The screen is opened with the intent saved in the notification's PendingIntent, the same
        // one a tap on the notification would send.
        Intent open = shadowOf(connecting.contentIntent).getSavedIntent();
        ActivityController<CameraZenroTixActivity> controller =
                Robolectric.buildActivity(CameraZenroTixActivity.class, open).setup();
        CameraZenroTixActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.connectingLayout.getVisibility());
        CameraShareHost.snapshot(root, "camera-share-connecting.png", true);

        // Once the PC opens the camera, the connected layout shows and the state button reads
        // pause.
        host.pcOpensCamera(CameraShareHost.CAMERA);
        assertEquals(View.VISIBLE, screen.connectedLayout.getVisibility());
        assertEquals(host.app.getString(R.string.button_pause), ((TextView) screen.stateText).getText().toString());
        CameraShareHost.snapshot(root, "camera-share-active.png", true);

        // The first click pauses: the state goes to 4 and the label changes to recover.
        screen.stateButton.performClick();
        host.idle();
        assertEquals(4, CameraZenroTixManager.getInstance().getState());
        assertEquals(host.app.getString(R.string.button_recover), ((TextView) screen.stateText).getText().toString());
        CameraShareHost.snapshot(root, "camera-share-paused.png", true);

        // The second click resumes to state 3; the rules test shows that leaving while paused
        // starts no capsule.
        screen.stateButton.performClick();
        host.idle();
        assertEquals(3, CameraZenroTixManager.getInstance().getState());
        controller.userLeaving();
        CameraShareHost.idleThread("camera", 500);
        Intent floatWindow = shadowOf(host.app).getNextStartedService();
        assertEquals(CameraFloatWindowService.class.getName(), floatWindow.getComponent().getClassName());

        // The capsule draws over other apps, so overlay permission is granted before it is started
        // with the intent produced by leaving the screen.
        ShadowSettings.setCanDrawOverlays(true);
        CameraFloatWindowService capsule = Robolectric.buildService(CameraFloatWindowService.class, floatWindow)
                .create().startCommand(0, 1).get();
        assertTrue(capsule.floatingWindowShown);
        CameraShareHost.snapshot(capsule.capsuleView, "camera-share-capsule.png", false);
        // Clicking the capsule's container must start the session screen again, and the capsule
        // then stops itself.
        capsule.capsule.getContainerView().performClick();
        assertEquals(CameraZenroTixActivity.class.getName(),
                shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(capsule).isStoppedBySelf());
    }
}
