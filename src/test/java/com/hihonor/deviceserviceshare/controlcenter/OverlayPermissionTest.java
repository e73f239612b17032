/*
 * A single Robolectric test follows a received file through a refused overlay permission to saving
 * it and opening the files view. The PhoneStartCheck shadow and an installed file manager shape
 * which activity start can succeed. After the peer sends a PDF, the test builds the permission
 * dialog from its start intent, accepts it, and answers the settings request with RESULT_CANCELED.
 * It then checks the MediaStore row, the saved bytes, the snack bar texts, the bar's margins under
 * side insets, and that the bar's button opens the Downloads view and finishes the dialog.
 */
package com.hihonor.deviceserviceshare.controlcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Insets;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.uikit.hnsnackbar.widget.BaseTransientBottomBar;

import host.FilePeer;
import host.PhoneStartCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;

/**
 * A file arrives without overlay permission; the permission dialog sends the user to the
 * settings screen, which refuses; the file is saved to Download/CrossDeviceServiceShare and the
 * "saved" snack bar's button opens the files view, with an intent that passes a phone's start check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneStartCheck.class)
public class OverlayPermissionTest {
    @Test
    public void refusedPermissionSavesFileAndSnackBarOpensFiles() throws Exception {
        PhoneStartCheck.apply();
        PhoneStartCheck.installFileManager("com.example.files", true);
        // With overlays denied, the incoming file leads to the permission dialog.
        ShadowSettings.setCanDrawOverlays(false);
        FilePeer peer = new FilePeer();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Bytes written to the first Downloads row, which has id 1, are captured in saved.
        shadowOf(peer.app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), saved);
        byte[] pdf = "%PDF-1.4 scan".getBytes();
        peer.sendFile("DOC_SCAN_20260101_1.pdf", pdf);

        // Waits until the peer's side has started the dialog activity and returns its intent.
        Intent started = peer.awaitStarted(ReqOverlayPermissionDialog.class);
        ReqOverlayPermissionDialog dialog = Robolectric.buildActivity(ReqOverlayPermissionDialog.class, started).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(dialog).getNextStartedActivityForResult();
        // Other starts may be queued before the settings request, so entries are skipped until
        // request code 1001.
        while (settings.requestCode != 1001) {
            settings = shadowOf(dialog).getNextStartedActivityForResult();
        }
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(1001, settings.requestCode);
        // The settings screen answers with RESULT_CANCELED, which is the refusal that leads to
        // saving the file.
        shadowOf(dialog).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();

        // The first insert is the Downloads row holding the received file's name and relative
        // path.
        ContentValues values = shadowOf(peer.app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("DOC_SCAN_20260101_1.pdf", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Download/CrossDeviceServiceShare", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertArrayEquals(pdf, saved.toByteArray());
        TextView message = dialog.findViewById(R.id.snackbar_text);
        TextView button = dialog.findViewById(R.id.snackbar_action_first);
        assertEquals(dialog.getString(R.string.save_successed), message.getText().toString());
        assertEquals(dialog.getString(R.string.go_files_view), button.getText().toString());
        // Side insets (a navigation bar at the side) are added to the bar's margins once, also
        // after a configuration change.
        View bar = message;
        // Climbs from the message view to the snack bar's root layout, which holds the margins.
        while (!(bar instanceof BaseTransientBottomBar.SnackbarBaseLayout)) {
            bar = (View) bar.getParent();
        }
        // A navigation bar at the side gives 40 px system window insets on the left and right.
        bar.dispatchApplyWindowInsets(
                new WindowInsets.Builder().setSystemWindowInsets(Insets.of(40, 0, 40, 0)).build());
        int leftMargin = ((ViewGroup.MarginLayoutParams) bar.getLayoutParams()).leftMargin;
        // The margin after a configuration change must match the one after the insets, so they are
        // not added a second time.
        bar.dispatchConfigurationChanged(dialog.getResources().getConfiguration());
        assertEquals(leftMargin, ((ViewGroup.MarginLayoutParams) bar.getLayoutParams()).leftMargin);
        // True means the button had a click listener that handled the tap.
        assertTrue(button.performClick());
        // The folder's file:// view may not leave the app on a phone: the Downloads view opens.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(peer.app).getNextStartedActivity().getAction());
        assertTrue(dialog.isFinishing());
    }
}
