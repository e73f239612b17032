/*
 * Drives the camera-share notification through its action PendingIntents and checks the
 * CameraZenroTixManager state after each one. CameraShareHost sets up an active session. Button 0
 * is then fired twice and button 1 once.
 */
package com.hihonor.devicehardwareshare.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.hihonor.devicehardwareshare.service.CameraShareHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.pelnerex.CameraZenroTixManager;
import camera.share.message.UserActionNotifyMessage;

/**
 * The connected notification's buttons pause and recover the shared camera, and
 * "disconnect" ends the session; the trampoline screen always finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenroTixNotificationActivityTest {
    /**
     * Sends the action and builds ZenroTixNotificationActivity from the intent it started, running
     * create only. It then idles the host so queued work on its loopers runs before the caller
     * reads the state. The rules test reuses it.
     */
    static Activity fire(CameraShareHost host, PendingIntent action) throws Exception {
        action.send();
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ZenroTixNotificationActivity.class, intent).create().get();
        host.idle();
        return screen;
    }

    /**
     * Reads that action's PendingIntent from the notification posted under id 10001.
     */
    static PendingIntent button(CameraShareHost host, int index) {
        NotificationManager nm = host.app.getSystemService(NotificationManager.class);
        return shadowOf(nm).getNotification(10001).actions[index].actionIntent;
    }

    @Test
    public void pauseRecoverAndDisconnectFromTheNotification() throws Exception {
        CameraShareHost host = new CameraShareHost();
        host.bindProxy();
        host.activeSession();
        CameraZenroTixManager manager = CameraZenroTixManager.getInstance();

        // Button 0 toggles: the first press moves the state to 4 and the second brings it back to
        // 3.
        assertTrue(fire(host, button(host, 0)).isFinishing());
        assertEquals(4, manager.getState());
        fire(host, button(host, 0));
        assertEquals(3, manager.getState());

        fire(host, button(host, 1));
        assertEquals(1, manager.getState());
        UserActionNotifyMessage stopped = host.notice(CameraShareHost.PC_NODE, 3);
        assertEquals(3, stopped.usrActionType);
        assertEquals(1, stopped.result);
        assertEquals(0, shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }
}
