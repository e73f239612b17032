/*
 * Drives the path from the saved-files snack bar to RestoreFileManagerDialog under Robolectric,
 * with PhoneStartCheck registered as a shadow. The first test installs FILES as a disabled file
 * manager and clicks the snack bar's first action. It then builds the dialog activity from the
 * exact intent that click started, so the dialog reads the extras the snack bar put there. The
 * same intent is reused for a second activity to check the negative button. The second test gives
 * the dialog only a restorePath extra and no saveDirPath, and expects it to close without showing
 * anything.
 */
package com.hihonor.deviceserviceshare.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.hihonor.crossdeviceserviceshare.R;

import host.PhoneStartCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The "saved" snack bar's "View" finds the file manager installed but disabled and opens
 * the dialog offering to restore it; Restore opens that app's details page, Cancel just closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneStartCheck.class)
public class RestoreFileManagerDialogTest {
    /**
     * Package name of the fake file manager; the details intent must point back at it as
     * package:com.example.files.
     */
    private static final String FILES = "com.example.files";

    @Test
    public void viewWithTheFileManagerDisabledOffersItsRestore() throws Exception {
        PhoneStartCheck.apply();
        // The false argument installs FILES in a disabled state. That is what makes View offer a
        // restore rather than open the app.
        PhoneStartCheck.installFileManager(FILES, false);

        ViewFilesSnackBarActivity snackBar = Robolectric.buildActivity(ViewFilesSnackBarActivity.class).setup().get();
        assertTrue(snackBar.findViewById(R.id.snackbar_action_first).performClick());
        Intent offer = shadowOf(snackBar).getNextStartedActivity();
        assertEquals(RestoreFileManagerDialog.class.getName(), offer.getComponent().getClassName());
        // Only the suffix is checked, so the assertion does not depend on the storage root.
        assertTrue(offer.getStringExtra("saveDirPath").endsWith("/Download/CrossDeviceServiceShare"));

        RestoreFileManagerDialog activity = Robolectric.buildActivity(RestoreFileManagerDialog.class, offer).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.restore_file_manager), shadowOf(dialog).getMessage().toString());
        // The button click can post work, so idling the main looper lets the details start and
        // finish() run before they are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + FILES, details.getDataString());
        // Only Restore sets hasHandled; the Cancel run below expects it to stay false.
        assertTrue(activity.hasHandled);
        assertTrue(activity.isFinishing());

        // A fresh activity built from the same offer, so Cancel starts from identical extras;
        // getLatestDialog now returns this activity's dialog.
        activity = Robolectric.buildActivity(RestoreFileManagerDialog.class, offer).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel must start nothing and leave hasHandled false, yet still finish the activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.hasHandled);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingSaveDirClosesAtOnce() {
        // The intent has a restorePath but no saveDirPath. The activity finishes without building
        // a dialog, so getLatestDialog stays null in this test.
        RestoreFileManagerDialog activity = Robolectric.buildActivity(RestoreFileManagerDialog.class,
                new Intent(RuntimeEnvironment.getApplication(), RestoreFileManagerDialog.class)
                        .putExtra("restorePath", "package:" + FILES)).setup().get();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }
}
