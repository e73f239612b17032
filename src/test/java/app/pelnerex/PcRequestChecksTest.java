/*
 * Robolectric tests that bind the host's camera proxy, set never_tip, send type 0 (open) or type 1
 * (close) requests from PC_NODE or OTHER_PC, then check the reply notice, the manager's state and
 * what the host sent or started. The manager is a singleton shared by all tests; stop tears down
 * each test's host and resets the fold type.
 */
package app.pelnerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.hihonor.android.fsm.FoldScreenManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.devicehardwareshare.service.CameraShareHost;
import com.hihonor.devicehardwareshare.ui.PrivacyStatementActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import camera.share.message.UserActionNotifyMessage;
import dvkit.VirtualCameraManager;
import camera.share.message.WaitConfirmCommand;

/**
 * The checks the dispatcher runs on a PC's request: busy with another PC, the share switch, a
 * folded flip phone, the privacy statement, and close requests that don't match the session.
 */
@RunWith(RobolectricTestRunner.class)
public class PcRequestChecksTest {
    private final CameraShareHost host = new CameraShareHost();
    private final CameraZenroTixManager manager = CameraZenroTixManager.getInstance();

    /**
     * commit writes synchronously, so the flag is set before the next request; true skips the
     * privacy statement, as privacyStatementShownUnlessNeverTip shows by clearing it.
     */
    private void neverTip(boolean value) {
        host.app.getSharedPreferences("hardware_share_pref", 0).edit().putBoolean("never_tip", value).commit();
    }

    @After
    public void stop() {
        host.stop();
        // Resets the static fold type that foldedFlipPhoneRepliesError1001 sets, so it doesn't
        // carry into later tests.
        FoldScreenManagerEx.setFoldScreenType(0);
    }

    @Test
    public void secondPcGetsBusyReplyWhileCameraInUse() throws Exception {
        host.bindProxy();
        neverTip(true);
        host.pcSends(CameraShareHost.PC_NODE, CameraShareHost.request(0, CameraShareHost.PC_NODE, CameraShareHost.CAMERA));
        // The second PC asks while the first holds the session: it gets a failed notice with error
        // 207, and the session stays with PC_NODE in state 2.
        host.pcSends(CameraShareHost.OTHER_PC, CameraShareHost.request(0, CameraShareHost.OTHER_PC, CameraShareHost.CAMERA));
        UserActionNotifyMessage busy = host.notice(CameraShareHost.OTHER_PC, 1);
        assertEquals(1, busy.usrActionType);
        assertEquals(0, busy.result);
        assertEquals(207, busy.errorCode);
        assertEquals(CameraShareHost.PC_NODE, manager.peerNodeId);
        assertEquals(2, manager.getState());
    }

    @Test
    public void switchOffRejectsWithoutStarting() throws Exception {
        host.bindProxy();
        neverTip(true);
        // The switch lives in the app's default preferences file, named after the package with a
        // _preferences suffix.
        host.app.getSharedPreferences(host.app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("camera_share_switch", false).commit();
        host.pcSends(CameraShareHost.OTHER_PC, CameraShareHost.request(0, CameraShareHost.OTHER_PC, CameraShareHost.CAMERA));
        UserActionNotifyMessage rejected = host.notice(CameraShareHost.OTHER_PC, 1);
        assertEquals(0, rejected.result);
        assertEquals(CameraZenroTixManager.ERROR_REJECTED, rejected.errorCode);
        assertEquals(1, manager.getState());
        assertFalse(manager.userConfirmed);
    }

    @Test
    public void foldedFlipPhoneRepliesError1001() throws Exception {
        host.bindProxy();
        neverTip(true);
        // Fold type 2 and display mode 2 together give the folded case answered with 1001; the
        // state stays 1.
        FoldScreenManagerEx.setFoldScreenType(2);
        HwFoldScreenManagerEx.setDisplayMode(2);
        host.pcSends(CameraShareHost.PC_NODE, CameraShareHost.request(0, CameraShareHost.PC_NODE, CameraShareHost.CAMERA));
        UserActionNotifyMessage error = host.notice(CameraShareHost.PC_NODE, 1);
        assertEquals(0, error.result);
        assertEquals(1001, error.errorCode);
        assertEquals(1, manager.getState());
    }

    @Test
    public void privacyStatementShownUnlessNeverTip() throws Exception {
        host.bindProxy();
        neverTip(false);
        host.pcSends(CameraShareHost.PC_NODE, CameraShareHost.request(0, CameraShareHost.PC_NODE, CameraShareHost.CAMERA));
        // With never_tip false the started activity is the privacy statement, the manager still
        // moves to state 2, and the only message to the PC is a wait-confirm with isWaitConfirm 1.
        Intent privacy = shadowOf(host.app).getNextStartedActivity();
        assertEquals(PrivacyStatementActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(2, manager.getState());
        assertEquals(1, host.sent(CameraShareHost.PC_NODE, WaitConfirmCommand.class, -1).isWaitConfirm);
        assertEquals(1, host.sentCount(CameraShareHost.PC_NODE));
    }

    @Test
    public void closeNotMatchingSessionIsIgnoredAndIdleCloseRejected() throws Exception {
        host.bindProxy();
        neverTip(true);
        // A close sent before any open request is rejected with ERROR_REJECTED.
        host.pcSends(CameraShareHost.OTHER_PC, CameraShareHost.request(1, CameraShareHost.OTHER_PC, CameraShareHost.CAMERA));
        assertEquals(CameraZenroTixManager.ERROR_REJECTED,
                host.notice(CameraShareHost.OTHER_PC, 1).errorCode);
        host.pcSends(CameraShareHost.PC_NODE, CameraShareHost.request(0, CameraShareHost.PC_NODE, CameraShareHost.CAMERA));
        // The close names camera-back while the open session is for CAMERA, so it is ignored:
        // state stays 2 and no close is requested.
        host.pcSends(CameraShareHost.PC_NODE, CameraShareHost.request(1, CameraShareHost.PC_NODE, "camera-back"));
        assertEquals(2, manager.getState());
        assertFalse(manager.closeRequested);
    }

    @Test
    public void samePcSwitchingCameraClosesTheCurrentOne() throws Exception {
        host.bindProxy();
        host.activeSession();
        // The same PC asking for another camera closes the one in use, so streaming CAMERA now
        // fails with ERROR_NO_SUCH_CAMERA, and the manager waits in state 2 until the PC opens
        // camera-back.
        host.pcSends(CameraShareHost.PC_NODE, CameraShareHost.request(0, CameraShareHost.PC_NODE, "camera-back"));
        assertEquals(VirtualCameraManager.ERROR_NO_SUCH_CAMERA, CameraShareHost.cameras().streamOn(CameraShareHost.CAMERA));
        assertEquals(2, manager.getState());
        host.pcOpensCamera("camera-back");
        assertEquals(3, manager.getState());
        assertEquals("camera-back", manager.cameraInfo.serviceId);
    }
}
