/*
 * Sends transaction 3 with overlay permission granted, then dispatches touch events straight to
 * the capsule's parent view and clicks button_1 in its container. Before each assertion it drains
 * the callback thread and the main looper, so an empty list or a removed capsule shows the final
 * state.
 */
package com.hihonor.ixrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.crossdeviceserviceshare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

import app.stream.LogUtil;

/**
 * Transaction 3 shows the floating capsule; a tap on it without a swipe keeps it, and a
 * click on it reaches the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSharingCapsuleTest {
    @Test
    public void capsuleConnectClickReachesTheCallersCallback() throws Exception {
        // Without this permission the capsule is never created (see NetworkSharingRulesTest), and
        // getParentView below would be called on null.
        ShadowSettings.setCanDrawOverlays(true);
        NetworkShareHost host = new NetworkShareHost();
        NetworkShareHost.Callback callback = new NetworkShareHost.Callback();
        host.showFloatingCapsule(NetworkShareHost.info("Pad", "node-1", ""), callback);
        assertTrue(LogUtil.sFloatCapsule.capsule.getParentView().isAttachedToWindow());

        View parent = LogUtil.sFloatCapsule.capsule.getParentView();
        // Down and up land at the same point 80 ms apart, so there is no horizontal travel for a
        // swipe to be detected.
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 800, 40, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 800, 40, 0));
        // Callbacks may be posted on either thread, so the empty list only counts once both have
        // run.
        NetworkShareHost.idleCallbackThread();
        ShadowLooper.idleMainLooper();
        assertTrue(callback.calls.isEmpty());
        assertNotNull(LogUtil.sFloatCapsule.capsule);

        LogUtil.sFloatCapsule.capsule.getContainerView().findViewById(R.id.button_1).performClick();
        NetworkShareHost.idleCallbackThread();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("1:node-1"), callback.calls);
        // The click also clears the capsule, so another prompt would need a new transaction 3.
        assertNull(LogUtil.sFloatCapsule.capsule);
    }
}
