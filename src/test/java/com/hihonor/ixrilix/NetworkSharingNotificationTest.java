/*
 * Posts four notifications through transaction 2 and reads each one back from Robolectric's shadow
 * NotificationManager by its tag and id, checking title or text and the action button. In these
 * calls role 1 gives the pad notifications and role 0 the phone ones. Each role and state pair
 * used here has its own tag and id, so all four stay posted until one is cancelled through
 * transaction 1. Extra JSON fields choose the content: the consumeFlow values fill the pad's usage
 * text, and connectedDeviceNum picks the phone's plural string.
 */
package com.hihonor.ixrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.hihonor.crossdeviceserviceshare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system shows and cancels network-sharing notifications through transactions 2 and 1. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSharingNotificationTest {
    /**
     * Prefix of each button's broadcast action; the button's PendingIntent carries this plus a
     * verb such as STOP, START or BREAK.
     */
    private static final String ACTION = "com.android.systemserver.ACTION_DATA_NETWORK_SHARING_CLICK_TO_";

    @Test
    public void eachRoleAndStatePostsItsNotificationAndCancelRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NetworkShareHost host = new NetworkShareHost();

        // consumeFlow 3 and consumeFlowMonth 40 come out as "3.0 MB" and "40 MB", so the current
        // figure gets one decimal and the monthly figure none.
        host.showNotification(1, 1, NetworkShareHost.info("Pad", "n1", ",\"consumeFlow\":3,\"consumeFlowMonth\":40"));
        Notification padConnected = shadowOf(nm).getNotification("PAD_Connected", 1001);
        assertEquals(app.getString(R.string.data_network_sharing_connected_content_title_pad, "Pad"),
                padConnected.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Using the mobile data of Pad. Used now: 3.0 MB, this month: 40 MB",
                padConnected.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertButton(padConnected, R.string.data_network_sharing_connected_button_pad, "STOP");

        // State 2 for the pad uses tag PAD_ConnectionLess and id 1000, which differ from state 1,
        // so the connected notification is left in place.
        host.showNotification(1, 2, NetworkShareHost.info("Pad", "n1", ""));
        Notification padLess = shadowOf(nm).getNotification("PAD_ConnectionLess", 1000);
        assertEquals(app.getString(R.string.data_network_sharing_connectionless_content_text_pad, "Pad"),
                padLess.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertButton(padLess, R.string.data_network_sharing_connectionless_button_pad, "START");

        host.showNotification(0, 1, NetworkShareHost.info("Phone", "n2", ",\"isWifiSharing\":true,\"connectedDeviceNum\":2"));
        Notification phone = shadowOf(nm).getNotification("PHONE_Connected", 1002);
        assertEquals(app.getString(R.string.data_network_sharing_wlan_phone),
                phone.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The count 2 is passed both as the plural quantity and as the format argument, matching
        // how the service's text is built.
        assertEquals(app.getResources().getQuantityString(R.plurals.data_network_sharing_wlan_connected_phone, 2, 2),
                phone.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertButton(phone, R.string.data_network_sharing_connected_button_phone, "BREAK");

        // State 4 for the phone posts a notice that has no buttons at all.
        host.showNotification(0, 4, NetworkShareHost.info("Phone", "n2", ""));
        Notification abnormal = shadowOf(nm).getNotification("PHONE_Client_Abnormal_Disconnect", 1003);
        assertEquals(app.getString(R.string.data_network_sharing_abnormal_disconnect_phone_client),
                abnormal.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(abnormal.actions);

        host.cancelNotification("PAD_Connected", 1001);
        assertNull(shadowOf(nm).getNotification("PAD_Connected", 1001));
        // Four were posted and one was cancelled, so three remain; cancelling one tag and id
        // leaves the others alone.
        assertEquals(3, shadowOf(nm).size());
    }

    /**
     * Checks that there is exactly one action, that its label matches, and that the Intent saved
     * inside its PendingIntent has the expected action.
     */
    private static void assertButton(Notification notification, int label, String action) {
        assertEquals(1, notification.actions.length);
        assertEquals(RuntimeEnvironment.getApplication().getString(label), notification.actions[0].title.toString());
        assertEquals(ACTION + action,
                shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());
    }
}
