/*
 * Checks the connect dialog's other answers through TransparentActivity, and every test opens it
 * the same way in openDialog. openDialog turns overlay permission off so showFloatingCapsule falls
 * back to the dialog. It then clears the callback's calls so the capsule's own failure report is
 * not counted. Each entry in callback.calls is an answer code and a node id, so "2:node-9" is a
 * reject for node-9.
 */
package com.hihonor.ixrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Collections;

import lifecycle.AnalyticsManager;

/** The connect dialog's other answers: Back and the 15 s countdown reject; coming back stops the countdown. */
@RunWith(RobolectricTestRunner.class)
public class ConnectDialogRulesTest {
    /**
     * Shared by openDialog and the tests; its calls list records each answer in order.
     */
    private final NetworkShareHost.Callback callback = new NetworkShareHost.Callback();

    private ActivityController<TransparentActivity> openDialog() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        new NetworkShareHost().showFloatingCapsule(NetworkShareHost.info("Pad", "node-9", ""), callback);
        // Drops the 3:node-9 that the failed capsule reports.
        callback.calls.clear();
        return Robolectric.buildActivity(TransparentActivity.class).setup();
    }

    @Test
    public void backRejects() throws Exception {
        TransparentActivity activity = openDialog().get();
        // A single ACTION_DOWN of the back key is enough to reject.
        activity.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("2:node-9"), callback.calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leftInTheBackgroundFifteenSecondsRejectsAndFinishes() throws Exception {
        ActivityController<TransparentActivity> controller = openDialog();
        controller.pause().stop();
        // After 14 s in the background there is no answer yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(callback.calls.isEmpty());
        // Another 2 s passes 15 s, so the countdown rejects once and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Collections.singletonList("2:node-9"), callback.calls);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // After destroy, AnalyticsManager no longer holds the networkShare business.
        assertFalse(AnalyticsManager.getInstance().businessSet.contains("networkShare"));
    }

    @Test
    public void comingBackBeforeTheCountdownEndsKeepsTheDialog() throws Exception {
        ActivityController<TransparentActivity> controller = openDialog();
        // Returns to the foreground before 15 s; even after 20 s of idle time nothing is answered
        // and the activity stays.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(callback.calls.isEmpty());
        assertFalse(controller.get().isFinishing());
    }
}
