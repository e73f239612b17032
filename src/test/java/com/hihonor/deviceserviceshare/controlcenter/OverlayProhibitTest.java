/*
 * Follows the prohibit path. With overlays not allowed, the first file starts
 * ReqOverlayPermissionDialog, and the negative button saves that file with one content-resolver
 * insert and starts no further activity. A second file is then saved without any dialog, which the
 * wait for an insert count of 2 confirms. The snack-bar activity is posted on DataTransManager's
 * handler thread, so that looper is advanced 500 ms before the started intent is looked for and
 * used to build ViewFilesSnackBarActivity.
 */
package com.hihonor.deviceserviceshare.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.hihonor.crossdeviceserviceshare.R;

import datatrans.DataTransManager;
import host.FilePeer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * "Prohibit" on the overlay permission dialog turns the floating-container switch off: the file is
 * saved, and later files are saved at once, without the dialog, and shown in the "saved" snack bar
 * of ViewFilesSnackBarActivity, whose button opens the files view.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayProhibitTest {
    @Test
    public void prohibitSavesLaterFilesWithoutAsking() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        FilePeer peer = new FilePeer();
        peer.sendFile("DOC_SCAN_20260101_1.pdf", "%PDF-1.4 one".getBytes());
        Intent started = peer.awaitStarted(ReqOverlayPermissionDialog.class);
        ReqOverlayPermissionDialog dialog = Robolectric.buildActivity(ReqOverlayPermissionDialog.class, started).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle runs the work the negative button posts, which here is a single insert.
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(peer.app.getContentResolver()).getInsertStatements().size());
        // Nothing is started after the prohibit, so no permission screen opens.
        assertNull(shadowOf(peer.app).getNextStartedActivity());

        peer.sendFile("DOC_SCAN_20260101_2.pdf", "%PDF-1.4 two".getBytes());
        // The second file skips the dialog; peer.await polls until the insert count reaches 2.
        assertTrue(peer.await(() -> shadowOf(peer.app.getContentResolver()).getInsertStatements().size() == 2));
        // The snack-bar activity follows 500 ms later.
        shadowOf(DataTransManager.getInstance().handlerThread.getLooper()).idleFor(Duration.ofMillis(500));
        started = peer.awaitStarted(ViewFilesSnackBarActivity.class);
        ViewFilesSnackBarActivity snackBar = Robolectric.buildActivity(ViewFilesSnackBarActivity.class, started).setup().get();
        TextView message = snackBar.findViewById(R.id.snackbar_text);
        // The message is the save_successed string.
        assertEquals(snackBar.getString(R.string.save_successed), message.getText().toString());
        // The first action starts an ACTION_VIEW intent for the files and finishes the snack bar.
        assertTrue(snackBar.findViewById(R.id.snackbar_action_first).performClick());
        assertEquals(Intent.ACTION_VIEW, shadowOf(peer.app).getNextStartedActivity().getAction());
        assertTrue(snackBar.isFinishing());
    }
}
