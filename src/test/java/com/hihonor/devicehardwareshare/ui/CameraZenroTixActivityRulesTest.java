/*
 * Checks when the session screen hands over to the floating capsule service and when it closes
 * itself. The host plays the PC side, and the CameraZenroTixManager singleton holds the session
 * state. screen() builds and sets up the activity, and leave() makes the user leave it and returns
 * the next started service, or null if there is none. Each test starts from bindProxy(). The After
 * hook stops the host and resets the fold type to 0, because both are shared state that would
 * otherwise carry into the next test.
 */
package com.hihonor.devicehardwareshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;

import com.hihonor.android.fsm.FoldScreenManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.devicehardwareshare.service.CameraFloatWindowService;
import com.hihonor.devicehardwareshare.service.CameraShareHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.pelnerex.CameraZenroTixManager;

/**
 * The session screen's rules: it hands over to the capsule only while the camera is in use (also
 * after an earlier session was closed from the PC), it closes when there is no session, and
 * folding a flip phone closes the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraZenroTixActivityRulesTest {
    private final CameraShareHost host = new CameraShareHost();
    /**
     * This is a singleton, so its state outlives each test instance; that is why every test
     * rebinds and the After hook stops the host.
     */
    private final CameraZenroTixManager manager = CameraZenroTixManager.getInstance();

    @After
    public void stop() {
        host.stop();
        FoldScreenManagerEx.setFoldScreenType(0);
    }

    private ActivityController<CameraZenroTixActivity> screen() {
        return Robolectric.buildActivity(CameraZenroTixActivity.class,
                new Intent(host.app, CameraZenroTixActivity.class)).setup();
    }

    private Intent leave(ActivityController<CameraZenroTixActivity> screen) {
        screen.userLeaving();
        // The hand-over work runs on the thread named camera, so that thread is idled (500 ms
        // given) before the started service is looked for.
        CameraShareHost.idleThread("camera", 500);
        return shadowOf(host.app).getNextStartedService();
    }

    @Test
    public void capsuleAfterAnEarlierSessionWasClosedByThePc() throws Exception {
        host.bindProxy();
        host.activeSession();
        ActivityController<CameraZenroTixActivity> first = screen();
        // A request from the PC with first argument 1 ends the session, and the open screen must
        // finish.
        host.pcSends(CameraShareHost.PC_NODE, CameraShareHost.request(1, CameraShareHost.PC_NODE, CameraShareHost.CAMERA));
        assertTrue(first.get().isFinishing());

        // A second session opens a fresh screen. Leaving that screen must still start
        // CameraFloatWindowService, so the earlier closed session must not block the capsule.
        host.activeSession();
        Intent started = leave(screen());
        assertEquals(CameraFloatWindowService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void noCapsuleWhilePaused() throws Exception {
        host.bindProxy();
        host.activeSession();
        // switchToRemote(true) pauses the camera, and idle applies the pause; leaving the screen
        // then starts no service.
        manager.switchToRemote(true);
        host.idle();
        assertNull(leave(screen()));
    }

    @Test
    public void screenClosesWithoutSession() {
        host.bindProxy();
        // With no active session, the screen finishes right after setup.
        assertTrue(screen().get().isFinishing());
    }

    @Test
    public void foldingFlipPhoneClosesCamera() throws Exception {
        host.bindProxy();
        // The fold type and display mode are set before the session starts. Changing the mode from
        // 1 to 2 and pushing a configuration change is how the test models folding.
        FoldScreenManagerEx.setFoldScreenType(2);
        HwFoldScreenManagerEx.setDisplayMode(1);
        host.activeSession();
        ActivityController<CameraZenroTixActivity> screen = screen();
        HwFoldScreenManagerEx.setDisplayMode(2);
        screen.configurationChange(new Configuration(host.app.getResources().getConfiguration()));
        host.idle();
        // Folding returns the manager to state 1 and closes the screen.
        assertEquals(1, manager.getState());
        assertTrue(screen.get().isFinishing());
    }
}
