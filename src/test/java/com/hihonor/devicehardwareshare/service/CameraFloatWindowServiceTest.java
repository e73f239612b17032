/*
 * Starts CameraFloatWindowService with overlay permission denied or granted. When denied, each of
 * the first three starts opens the overlay-permission settings screen and stops the service. The
 * fourth start stops the service without opening anything. When granted, the capsule shows, and a
 * disconnect broadcast sent through BroadcastDispatcher hides it. A new start restores the
 * capsule's y position.
 */
package com.hihonor.devicehardwareshare.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import broadcast.registry.BroadcastDispatcher;

/**
 * The floating capsule's rules: without overlay permission it asks for it at most three times;
 * with it, a disconnect takes the capsule down and its position is kept for the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFloatWindowServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new service instance and runs onCreate, then onStartCommand with flags 0
     * and start id 1.
     */
    private CameraFloatWindowService start() {
        return Robolectric.buildService(CameraFloatWindowService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void asksForOverlayPermissionAtMostThreeTimes() {
        ShadowSettings.setCanDrawOverlays(false);
        // The count of permission requests carries over between service instances, since each pass
        // of the loop builds a new one.
        for (int i = 0; i < 3; i++) {
            CameraFloatWindowService service = start();
            Intent ask = shadowOf(app).getNextStartedActivity();
            assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", ask.getAction());
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertFalse(service.floatingWindowShown);
        }
        CameraFloatWindowService fourth = start();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(fourth).isStoppedBySelf());
    }

    @Test
    public void disconnectDismissesCapsuleAndKeepsItsPlace() {
        ShadowSettings.setCanDrawOverlays(true);
        CameraFloatWindowService service = start();
        assertTrue(service.floatingWindowShown);
        ShadowLooper.idleMainLooper();
        // The y of 700 is set directly on the capsule's params before the disconnect. The next
        // start reads back 700, which shows the position was kept when the capsule was dismissed.
        service.capsule.getParentViewParams().y = 700;
        BroadcastDispatcher.getInstance(app)
                .sendBroadcast(new Intent("com.hihonor.devicehardwareshare.action.disconnect_camera"));
        ShadowLooper.idleMainLooper();
        assertFalse(service.floatingWindowShown);
        assertTrue(shadowOf(service).isStoppedBySelf());

        CameraFloatWindowService next = start();
        assertEquals(700, next.capsule.getParentViewParams().y);
    }
}
