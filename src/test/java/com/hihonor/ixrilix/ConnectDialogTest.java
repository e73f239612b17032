/*
 * Opens the network-share connect dialog twice from one showFloatingCapsule call. It answers the
 * first with Connect and the second with Cancel. callback.calls collects, in order, the capsule
 * failure and both answers as code:node. The networkShare business is released in AnalyticsManager
 * before the first dialog, so the check that the activity adds it back is meaningful.
 */
package com.hihonor.ixrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.hihonor.crossdeviceserviceshare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

import lifecycle.AnalyticsManager;

/** The "connect to the device sharing its network?" dialog answers the caller's callback. */
@RunWith(RobolectricTestRunner.class)
public class ConnectDialogTest {
    @Test
    public void connectAcceptsAndCancelRejects() throws Exception {
        // Without overlay permission the capsule fails (3) and the caller opens the dialog instead.
        ShadowSettings.setCanDrawOverlays(false);
        NetworkShareHost host = new NetworkShareHost();
        NetworkShareHost.Callback callback = new NetworkShareHost.Callback();
        host.showFloatingCapsule(NetworkShareHost.info("Pad", "node-7", ""), callback);

        AnalyticsManager.getInstance().release("networkShare");
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class).setup().get();
        assertTrue(AnalyticsManager.getInstance().businessSet.contains("networkShare"));
        // The message is the found-message string formatted with the device name Pad.
        assertEquals(activity.getString(R.string.data_network_sharing_found_message, "Pad"),
                ((TextView) activity.dialog.findViewById(R.id.message)).getText().toString());
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        // A second TransparentActivity for the same request shows a new dialog, which is
        // cancelled.
        AlertDialog second = Robolectric.buildActivity(TransparentActivity.class).setup().get().dialog;
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // 3 for the capsule failure, 1 for Connect and 2 for Cancel, all for node-7.
        assertEquals(Arrays.asList("3:node-7", "1:node-7", "2:node-7"), callback.calls);
    }
}
