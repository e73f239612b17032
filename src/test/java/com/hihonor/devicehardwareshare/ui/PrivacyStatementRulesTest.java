/*
 * Checks each way the privacy statement ends other than by agreeing. The Before hook binds the
 * proxy, has the PC send a first request and keeps the activity intent that request starts, and
 * open() grants notification permission and builds the activity from that intent. switchOn() reads
 * camera_share_switch from the default preferences file, defaulting to true so an unset value
 * counts as on. assertRejectedToPc() checks the outcome that a refusal and a timeout share: switch
 * off, confirm 0, an ERROR_REJECTED notice, and manager state 1. The After hook stops the host.
 */
package com.hihonor.devicehardwareshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.hihonor.devicehardwareshare.service.CameraShareHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.pelnerex.CameraZenroTixManager;
import broadcast.registry.BroadcastDispatcher;

/**
 * The privacy statement's rules: a 16 s countdown on the cancel button that dismisses the dialog
 * and turns camera share off, declining turns it off too, the notification permission is asked
 * first, and a disconnect closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyStatementRulesTest {
    private final CameraShareHost host = new CameraShareHost();
    /**
     * Holds the intent captured in the Before hook; most tests build the activity from it through
     * open(), and one test builds it directly without granting permission.
     */
    private Intent started;

    @Before
    public void pcAsks() throws Exception {
        host.bindProxy();
        host.pcSends(CameraShareHost.PC_NODE, CameraShareHost.request(0, CameraShareHost.PC_NODE, CameraShareHost.CAMERA));
        started = shadowOf(host.app).getNextStartedActivity();
    }

    @After
    public void stop() {
        host.stop();
    }

    private PrivacyStatementActivity open() {
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(PrivacyStatementActivity.class, started).setup().get();
    }

    private boolean switchOn() {
        return host.app.getSharedPreferences(host.app.getPackageName() + "_preferences", 0)
                .getBoolean("camera_share_switch", true);
    }

    private void assertRejectedToPc() throws Exception {
        assertFalse(switchOn());
        assertEquals(0, host.confirm(CameraShareHost.PC_NODE).confirmResult);
        assertEquals(CameraZenroTixManager.ERROR_REJECTED,
                host.notice(CameraShareHost.PC_NODE, 1).errorCode);
        assertEquals(1, CameraZenroTixManager.getInstance().getState());
    }

    @Test
    public void countdownDismissesAfterSixteenSecondsAndTurnsShareOff() throws Exception {
        PrivacyStatementActivity screen = open();
        // After 1 s the negative button's label shows the seconds left, 15 out of 16.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String cancel = host.app.getString(android.R.string.cancel);
        assertEquals(cancel + " (15)", screen.privacyDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // At 15 s in total the dialog is still showing and the switch is still on, which rules out
        // an early dismissal.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertTrue(screen.privacyDialog.isShowing());
        assertTrue(switchOn());
        // The sixteenth second ends the countdown: the dialog closes and the screen finishes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(screen.privacyDialog.isShowing());
        assertTrue(screen.isFinishing());
        // idle lets the posted refusal reach the PC before it is checked.
        host.idle();
        assertRejectedToPc();
    }

    @Test
    public void decliningTurnsShareOff() throws Exception {
        PrivacyStatementActivity screen = open();
        // Pressing the negative button before the countdown ends gives the same refusal, and
        // never_tip stays unset because the box was never ticked.
        screen.privacyDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.idle();
        assertRejectedToPc();
        assertFalse(host.app.getSharedPreferences("hardware_share_pref", 0).getBoolean("never_tip", false));
    }

    @Test
    public void notificationPermissionIsAskedBeforeTheDialog() {
        // This test builds the activity without open(), so the permission is not granted: setup
        // asks for POST_NOTIFICATIONS and creates no dialog yet.
        PrivacyStatementActivity screen = Robolectric.buildActivity(PrivacyStatementActivity.class, started).setup().get();
        assertNull(screen.privacyDialog);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // A denied result still opens the dialog, so refusing notifications does not block the
        // statement.
        screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.POST_NOTIFICATIONS},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(screen.privacyDialog.isShowing());
    }

    @Test
    public void disconnectClosesTheStatement() {
        PrivacyStatementActivity screen = open();
        // The disconnect broadcast goes through BroadcastDispatcher, not the system broadcast, and
        // idle delivers it before the check.
        BroadcastDispatcher.getInstance(host.app)
                .sendBroadcast(new Intent("com.hihonor.devicehardwareshare.action.disconnect_camera"));
        host.idle();
        assertTrue(screen.isFinishing());
    }
}
