/*
 * Posts a connected pad notification, which adds "networkShare" to AnalyticsManager's business
 * set, then fires that notification's single action PendingIntent. It idles the main looper so the
 * broadcast is delivered before checking that the entry has been removed.
 */
package com.hihonor.ixrilix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import lifecycle.AnalyticsManager;

/** The notification's stop button broadcast reaches DNSNBroadcastReceiver, which releases "networkShare". */
@RunWith(RobolectricTestRunner.class)
public class NotificationStopActionTest {
    @Test
    public void stopButtonReleasesTheKeepAlive() throws Exception {
        NetworkShareHost host = new NetworkShareHost();
        host.showNotification(1, 1, NetworkShareHost.info("Pad", "n1", ""));
        // Without this check the final assertFalse could pass even if the entry had never been
        // added.
        assertTrue(AnalyticsManager.getInstance().businessSet.contains("networkShare"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification("PAD_Connected", 1001);

        // send() delivers the stored broadcast Intent; the looper idle that follows runs the
        // receiver.
        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertFalse(AnalyticsManager.getInstance().businessSet.contains("networkShare"));
    }
}
