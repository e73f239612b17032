/*
 * Covers a file that arrives while overlays are not allowed. The FilePeer sends it, the app starts
 * ReqOverlayPermissionDialog, and that dialog's positive button launches a screen for result. The
 * test finds that launch by its request code, grants overlays, and returns RESULT_CANCELED. The
 * waiting file must then show in ContainerManager's file layout, with no insert on the content
 * resolver.
 */
package com.hihonor.deviceserviceshare.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import dragdrop.ContainerManager;
import host.FilePeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * The user grants the overlay permission on the settings screen: the file that was waiting shows
 * in the floating container, and nothing is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayGrantedTest {
    @Test
    public void grantedPermissionShowsWaitingFile() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        FilePeer peer = new FilePeer();
        peer.sendFile("DOC_SCAN_20260101_1.zip", new byte[] {'P', 'K', 3, 4});
        Intent started = peer.awaitStarted(ReqOverlayPermissionDialog.class);
        ReqOverlayPermissionDialog dialog = Robolectric.buildActivity(ReqOverlayPermissionDialog.class, started).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(dialog).getNextStartedActivityForResult();
        // The loop skips any for-result launches that come before the one with request code 1001.
        while (settings.requestCode != 1001) {
            settings = shadowOf(dialog).getNextStartedActivityForResult();
        }
        // The grant is made before receiveResult, and the result code is RESULT_CANCELED; the file
        // must still show, so the outcome does not depend on that code.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(dialog).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ContainerManager container = ContainerManager.getInstance();
        assertTrue(peer.await(() -> container.containerLayout.isAttachedToWindow()));
        assertEquals(View.VISIBLE, container.fileLayout.getVisibility());
        assertEquals("DOC_SCAN_20260101_1.zip", container.fileNameView.getText().toString());
        // No insert statements means the file was shown, not saved.
        assertTrue(shadowOf(peer.app.getContentResolver()).getInsertStatements().isEmpty());
        assertTrue(dialog.isFinishing());
    }
}
