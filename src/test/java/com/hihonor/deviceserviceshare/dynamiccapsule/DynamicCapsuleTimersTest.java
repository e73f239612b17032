/*
 * Starts DynamicCapsuleService and walks simulated time forward through the capsule's three
 * timers, checking the notification manager and the service's foreground state after each step.
 * Time moves only through advance. It idles the main looper by the given seconds and then the
 * DynamicCapsuleManager handler thread's looper, so work queued on either thread has run before
 * each check. The steps of 4, 11 and 285 seconds are cumulative, reaching 4, 15 and 300 seconds
 * from the start.
 */
package com.hihonor.deviceserviceshare.dynamiccapsule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.app.CapsuleData;
import com.hihonor.android.app.NotificationEx;
import com.hihonor.android.os.SystemPropertiesEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import capsule.DynamicCapsuleManager;

/**
 * The capsule's timers: after 4 s the capsule names the service, after 15 s it falls back to a
 * plain notification with start and disconnect actions, after 5 min everything is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicCapsuleTimersTest {
    @Test
    public void timersUpdateThenReplaceThenEndTheCapsule() {
        // Sets the capsule-support system property to 1 before the service is created, so the
        // capsule path is the one under test.
        SystemPropertiesEx.set("msc.dynamic_display.capsule_support", "1");
        Context app = RuntimeEnvironment.getApplication();
        // A USER_ACTION_START for serviceType 0. Its capsule should later name the photo_service
        // string.
        Intent start = new Intent(app, DynamicCapsuleService.class).putExtra("userAction", "USER_ACTION_START")
                .putExtra("serviceType", 0).putExtra("localRole", 0).putExtra("peerUdId", "PEERUDID0001");
        // create() then startCommand(0, 1) delivers the start intent once, with flags 0 and start
        // id 1.
        DynamicCapsuleService service = Robolectric.buildService(DynamicCapsuleService.class, start)
                .create().startCommand(0, 1).get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        advance(4);
        // The capsule is posted under notification id 8193. Its features bundle holds the
        // CapsuleData, whose main content is a one-element array with the service name.
        Notification updated = shadowOf(manager).getNotification(8193);
        CapsuleData data = updated.extras.getBundle(NotificationEx.EXTRA_HN_FEATURES)
                .getParcelable("smart_island_capsule_data");
        assertArrayEquals(new String[] {app.getString(com.hihonor.crossdeviceserviceshare.R.string.photo_service)},
                data.getMainContent());

        // Another 11 seconds brings the total to 15, past the fallback timer.
        advance(11);
        // The fallback is read from the service's last foreground notification, not from the
        // manager.
        Notification plain = shadowOf(service).getLastForegroundNotification();
        assertTrue(plain.extras.getString(Notification.EXTRA_TITLE).endsWith(
                app.getString(com.hihonor.crossdeviceserviceshare.R.string.photo_service)));
        // Two actions, in order: start, which targets PendingRecActivity, then disconnect. Their
        // saved intents carry the controlcenter action strings.
        assertEquals(2, plain.actions.length);
        Intent use = shadowOf(plain.actions[0].actionIntent).getSavedIntent();
        assertEquals(PendingRecActivity.class.getName(), use.getComponent().getClassName());
        assertEquals("com.hihonor.deviceserviceshare.controlcenter.ACTION_START_FROM_NOTIFY", use.getAction());
        assertEquals("com.hihonor.deviceserviceshare.controlcenter.ACTION_DISCONNECT_FROM_NOTIFY",
                shadowOf(plain.actions[1].actionIntent).getSavedIntent().getAction());
        // capsuleShowing stays true while the plain notification is up.
        assertTrue(DynamicCapsuleManager.getInstance().capsuleShowing);

        // Another 285 seconds reaches 300 s. The end must clear the flag, stop the foreground and
        // leave the manager with no notifications.
        advance(285);
        assertFalse(DynamicCapsuleManager.getInstance().capsuleShowing);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(0, shadowOf(manager).size());
    }

    private static void advance(int seconds) {
        // The main looper runs the timers due within the given seconds. The handler thread's
        // looper is idled next so its queued messages also run.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        shadowOf(DynamicCapsuleManager.getInstance().handlerThread.getLooper()).idle();
    }
}
