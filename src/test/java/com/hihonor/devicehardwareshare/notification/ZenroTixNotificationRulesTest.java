/*
 * Checks the notification trampoline's edge cases against a CameraShareHost. The delete intent of
 * notification 10001 ends the session. STATE_SWITCH sent before the PC opens the camera leaves the
 * manager in state 2. An intent with no action just finishes, with the state at 1. Each test is
 * followed by host.stop, since all the tests read the manager through getInstance.
 */
package com.hihonor.devicehardwareshare.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;

import com.hihonor.devicehardwareshare.service.CameraShareHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.pelnerex.CameraZenroTixManager;

/**
 * The notification actions' rules: swiping the notification away (DELETE) disconnects, a state
 * switch while still connecting does nothing, and an intent without an action only finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenroTixNotificationRulesTest {
    private final CameraShareHost host = new CameraShareHost();
    private final CameraZenroTixManager manager = CameraZenroTixManager.getInstance();

    /**
     * Ends the session and destroys the service after each test, so the next test does not inherit
     * a running session.
     */
    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void deletingTheNotificationDisconnects() throws Exception {
        host.bindProxy();
        host.activeSession();
        NotificationManager nm = host.app.getSystemService(NotificationManager.class);
        // The delete intent is fired through the same helper as the action buttons and has the
        // same disconnect effect as button 1.
        ZenroTixNotificationActivityTest.fire(host, shadowOf(nm).getNotification(10001).deleteIntent);
        assertEquals(1, manager.getState());
        assertEquals(1, host.notice(CameraShareHost.PC_NODE, 3).result);
    }

    @Test
    public void stateSwitchWhileConnectingDoesNothing() throws Exception {
        host.bindProxy();
        // never_tip is stored as activeSession does, but the camera is never opened afterwards, so
        // the manager stays in state 2.
        host.app.getSharedPreferences("hardware_share_pref", 0).edit().putBoolean("never_tip", true).commit();
        host.pcSends(CameraShareHost.PC_NODE, CameraShareHost.request(0, CameraShareHost.PC_NODE, CameraShareHost.CAMERA));
        Intent intent = new Intent(host.app, ZenroTixNotificationActivity.class).setAction("STATE_SWITCH");
        Activity screen = Robolectric.buildActivity(ZenroTixNotificationActivity.class, intent).create().get();
        host.idle();
        assertTrue(screen.isFinishing());
        assertEquals(2, manager.getState());
    }

    @Test
    public void intentWithoutActionOnlyFinishes() {
        host.bindProxy();
        Activity screen = Robolectric.buildActivity(ZenroTixNotificationActivity.class,
                new Intent(host.app, ZenroTixNotificationActivity.class)).create().get();
        assertTrue(screen.isFinishing());
        assertEquals(1, manager.getState());
    }
}
