/*
 * Drives the camera-share notification with id 10001 through a test host and the singleton camera
 * manager. The reminder timer and the pause flow run on the manager's handler thread, so the tests
 * advance that looper by set amounts of time and then inspect the posted notification and its
 * channel.
 */
package app.zenrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.hihonor.devicehardwareshare.service.CameraShareHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.pelnerex.CameraZenroTixManager;

/**
 * The camera-share notification's rules: while the camera is in use it is posted again every ten
 * minutes as a reminder, and a pause while the session screen is not in front uses the
 * high-importance "background" channel.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupOfflineTaskTest {
    /**
     * Each test gets a fresh host, and the host is stopped after each test so that one session
     * does not run into the next.
     */
    private final CameraShareHost host = new CameraShareHost();
    /**
     * The manager is a process-wide singleton, so its handler thread, which carries the reminder
     * timer, is shared by both tests.
     */
    private final CameraZenroTixManager manager = CameraZenroTixManager.getInstance();

    @After
    public void stop() {
        host.stop();
    }

    private NotificationManager notifications() {
        return host.app.getSystemService(NotificationManager.class);
    }

    @Test
    public void remindsEveryTenMinutesWhileInUse() throws Exception {
        host.bindProxy();
        host.activeSession();
        // The notification is cancelled first, so any notification found later must be a re-post
        // by the reminder.
        notifications().cancel(10001);
        // Nine minutes is short of the ten-minute period, so nothing is posted yet; the next
        // minute brings it to ten and the notification returns.
        shadowOf(manager.handlerThread.getLooper()).idleFor(Duration.ofMinutes(9));
        assertNull(shadowOf(notifications()).getNotification(10001));
        shadowOf(manager.handlerThread.getLooper()).idleFor(Duration.ofMinutes(1));
        assertNotNull(shadowOf(notifications()).getNotification(10001));
    }

    @Test
    public void pauseInBackgroundUsesTheBackgroundChannel() throws Exception {
        host.bindProxy();
        host.activeSession();
        // The app is marked as not resumed, which is the condition for the pause to use the
        // background channel.
        common.types.Logger.appResumed = false;
        manager.switchToRemote(true);
        host.idle();
        Notification paused = shadowOf(notifications()).getNotification(10001);
        assertEquals("hardware_share_connect_back", paused.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                notifications().getNotificationChannel("hardware_share_connect_back").getImportance());
    }
}
