/*
 * Follows the first request from a PC into the privacy statement. The PC sends a request with
 * first argument 0, and the activity it starts is built from that intent. Ticking never tip and
 * pressing the positive button must store never_tip, send the PC a confirm with result 1, and
 * finish the screen.
 */
package com.hihonor.devicehardwareshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;

import com.hihonor.devicehardwareshare.service.CameraShareHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * The PC's first request opens the privacy statement; the user ticks "never tip" and
 * agrees, which is remembered and confirms the sharing to the PC.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyStatementActivityTest {
    @Test
    public void agreeingRemembersNeverTipAndConfirmsToPc() throws Exception {
        CameraShareHost host = new CameraShareHost();
        host.bindProxy();
        // POST_NOTIFICATIONS is granted up front, so setup shows the dialog at once instead of
        // first asking for the permission.
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        host.pcSends(CameraShareHost.PC_NODE, CameraShareHost.request(0, CameraShareHost.PC_NODE, CameraShareHost.CAMERA));
        Intent started = shadowOf(host.app).getNextStartedActivity();
        PrivacyStatementActivity screen = Robolectric.buildActivity(PrivacyStatementActivity.class, started).setup().get();
        assertTrue(screen.privacyDialog.isShowing());
        CameraShareHost.snapshot(screen.privacyDialog.getWindow().getDecorView(), "camera-share-privacy.png", false);

        screen.neverTipCheckBox.setChecked(true);
        screen.privacyDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs the posted work that writes the preference and sends the confirm to the PC
        // before the checks.
        host.idle();
        assertTrue(host.app.getSharedPreferences("hardware_share_pref", 0).getBoolean("never_tip", false));
        assertEquals(1, host.confirm(CameraShareHost.PC_NODE).confirmResult);
        assertTrue(screen.isFinishing());
    }
}
