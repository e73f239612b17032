/*
 * Each test shows a capsule for node-2 through showCapsule, acts on it by touch, click, elapsed
 * time or a further transaction, then drains both threads and compares what reached the callback.
 * Code 2 follows a long enough right swipe. Code 3 follows a missing overlay permission, a tap on
 * the container and the 10 s timeout. The unbind test also checks that onUnbind removes
 * "networkShare" from AnalyticsManager's business set.
 */
package com.hihonor.ixrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.stream.LogUtil;
import lifecycle.AnalyticsManager;

/** The capsule's branches and the service's unbind that the notifications and the capsule rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSharingRulesTest {
    /**
     * JUnit creates a new test instance for each test, so each test starts with an empty list.
     */
    private final NetworkShareHost.Callback callback = new NetworkShareHost.Callback();

    private NetworkShareHost showCapsule(boolean overlay) throws Exception {
        // Set before the service is created and transaction 3 is sent, so the capsule sees the
        // chosen permission.
        ShadowSettings.setCanDrawOverlays(overlay);
        NetworkShareHost host = new NetworkShareHost();
        host.showFloatingCapsule(NetworkShareHost.info("Pad", "node-2", ""), callback);
        return host;
    }

    /**
     * Drains the capsule's callback thread and then the main looper before returning, so calls
     * sent from either thread are counted; requires the capsule's callbackHandler.
     */
    private List<String> calls() {
        NetworkShareHost.idleCallbackThread();
        ShadowLooper.idleMainLooper();
        return callback.calls;
    }

    @Test
    public void withoutOverlayPermissionTheCallerIsToldTheCapsuleFailed() throws Exception {
        showCapsule(false);
        assertNull(LogUtil.sFloatCapsule.capsule);
        // The capsule stays null, yet the caller is still sent code 3 with node-2.
        assertEquals(Collections.singletonList("3:node-2"), calls());
    }

    @Test
    public void aRightSwipeOverAQuarterOfTheCapsuleClosesIt() throws Exception {
        showCapsule(true);
        ViewGroup parent = LogUtil.sFloatCapsule.capsule.getParentView();
        int width = parent.getWidth();
        // A zero width would make both swipe distances zero and the test meaningless.
        assertTrue(width > 0);
        // The moves reach distance and the up event twice that. With width 800 the first swipe
        // moves 100 and ends 200 along, a quarter, and nothing is sent. The second moves 400 and
        // ends 800 along, sends code 2 and closes the capsule.
        swipe(parent, width / 8);
        assertTrue(calls().isEmpty());
        swipe(parent, width / 2);
        assertEquals(Collections.singletonList("2:node-2"), calls());
        assertNull(LogUtil.sFloatCapsule.capsule);
    }

    @Test
    public void aTapOnTheContainerOpensWifiSettingsAndRemovesThePrompt() throws Exception {
        showCapsule(true);
        LogUtil.sFloatCapsule.capsule.getContainerView().performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The container click starts an activity with the Wi-Fi settings action and still reports
        // code 3.
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(Collections.singletonList("3:node-2"), calls());
    }

    @Test
    public void aCapsuleLeftAloneGoesHalfAfterTenSecondsAndRemovesThePrompt() throws Exception {
        showCapsule(true);
        // Nine seconds is short of the ten-second limit; two more take the clock to 11 s, and code
        // 3 is then sent exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(calls().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Collections.singletonList("3:node-2"), calls());
    }

    @Test
    public void aSecondPromptWaitsForTheShowingCapsuleAndANotificationDismissesIt() throws Exception {
        NetworkShareHost host = showCapsule(true);
        NetworkShareHost.Callback other = new NetworkShareHost.Callback();
        host.showFloatingCapsule(NetworkShareHost.info("Pad", "node-3", ""), other);
        // The node-3 request does not replace the showing capsule: showingNotificationInfo still
        // carries node-2.
        assertEquals("node-2", LogUtil.sFloatCapsule.showingNotificationInfo.deviceNodeId);
        // A notification for the same node-2 dismisses the capsule, and neither caller receives a
        // callback.
        host.showNotification(1, 1, NetworkShareHost.info("Pad", "node-2", ""));
        ShadowLooper.idleMainLooper();
        assertNull(LogUtil.sFloatCapsule.capsule);
        assertTrue(calls().isEmpty());
        assertTrue(other.calls.isEmpty());
    }

    @Test
    public void unbindDismissesTheCapsuleCancelsTheNotificationsAndReleasesTheKeepAlive() throws Exception {
        NetworkShareHost host = showCapsule(true);
        host.showNotification(0, 1, NetworkShareHost.info("Phone", "n2", ""));
        host.showNotification(1, 2, NetworkShareHost.info("Pad", "n1", ""));
        // Called directly with a null Intent after a capsule, a phone notification and a pad
        // notification are all up.
        host.controller.get().onUnbind(null);
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notifications are gone, not only the most recent.
        assertEquals(0, shadowOf(nm).size());
        assertNull(LogUtil.sFloatCapsule.capsule);
        assertFalse(AnalyticsManager.getInstance().businessSet.contains("networkShare"));
    }

    private static void swipe(ViewGroup view, int distance) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1 + distance, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1 + distance, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1 + distance + distance, 1, 0));
    }
}
