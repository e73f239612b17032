package com.hihonor.deviceserviceshare.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.hihonor.crossdeviceserviceshare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 13: the dialog offering to restore the file manager, opened with the link that restores it
 * and the folder the file was saved in (nothing in the app starts it; its caller is outside).
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreFileManagerDialogTest {
    private static final String RESTORE = "market://details?id=com.example.files";

    private static Intent open(String restorePath, String saveDirPath) {
        return new Intent(RuntimeEnvironment.getApplication(), RestoreFileManagerDialog.class)
                .putExtra("restorePath", restorePath).putExtra("saveDirPath", saveDirPath);
    }

    @Test
    public void restoreOpensRestoreLinkAndCloses() {
        RestoreFileManagerDialog activity = Robolectric.buildActivity(RestoreFileManagerDialog.class,
                open(RESTORE, "/storage/emulated/0/Download/CrossDeviceServiceShare")).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.restore_file_manager), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent restore = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, restore.getAction());
        assertEquals(RESTORE, restore.getDataString());
        assertTrue(activity.hasHandled);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesWithoutRestoring() {
        RestoreFileManagerDialog activity = Robolectric.buildActivity(RestoreFileManagerDialog.class,
                open(RESTORE, "/storage/emulated/0/Download/CrossDeviceServiceShare")).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.hasHandled);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingSaveDirClosesAtOnce() {
        RestoreFileManagerDialog activity = Robolectric.buildActivity(RestoreFileManagerDialog.class,
                open(RESTORE, null)).setup().get();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }
}
