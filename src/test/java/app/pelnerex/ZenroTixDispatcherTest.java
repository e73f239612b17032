package app.pelnerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.devicehardwareshare.service.CameraShareHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import camera.share.message.ConfirmResultCommand;
import camera.share.message.UserActionNotifyMessage;
import camera.share.message.WaitConfirmCommand;
import dvkit.DvKit;
import dvkit.VirtualCameraManager;

/**
 * The PC asks over the bus to open the phone camera; the phone confirms, the PC opens it as
 * its virtual camera through DMSDP, the phone streams it and replies "started"; the PC's close
 * request closes the virtual camera and ends the session; the device profile follows.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenroTixDispatcherTest {
    @Test
    public void pcOpensThenClosesThePhoneCamera() throws Exception {
        CameraShareHost host = new CameraShareHost();
        host.bindProxy();
        // Stored before the PC's request arrives, so the request is handled with never_tip already
        // set.
        host.app.getSharedPreferences("hardware_share_pref", 0).edit().putBoolean("never_tip", true).commit();
        CameraZenroTixManager manager = CameraZenroTixManager.getInstance();
        // The PC must be online first; its UDID is what connectedDeviceList starts with once the
        // camera is shared.
        CameraShareHost.pcOnline(CameraShareHost.PC_NODE, "PCUDID0001");

        host.pcSends(CameraShareHost.PC_NODE, CameraShareHost.request(0, CameraShareHost.PC_NODE, CameraShareHost.CAMERA));
        // Manager state runs 2 on request, 3 once the camera is open and 1 after close, while the
        // profile status runs 2, 1, 0.
        assertEquals(2, manager.getState());
        assertEquals(2, host.localProperty("status"));
        // The wait-confirm and the confirm that follows must carry the same sink node id.
        WaitConfirmCommand noWait = host.sent(CameraShareHost.PC_NODE, WaitConfirmCommand.class, -1);
        assertEquals(0, noWait.isWaitConfirm);
        ConfirmResultCommand confirm = host.confirm(CameraShareHost.PC_NODE);
        assertEquals(1, confirm.confirmResult);
        assertEquals(noWait.sinkNodeId, confirm.sinkNodeId);

        host.pcOpensCamera(CameraShareHost.CAMERA);
        assertEquals(3, manager.getState());
        UserActionNotifyMessage started = host.notice(CameraShareHost.PC_NODE, 1);
        assertEquals(1, started.usrActionType);
        assertEquals(1, started.result);
        assertEquals(0, started.errorCode);
        // The profile shows the camera shared with the PC.
        assertEquals(1, host.localProperty("status"));
        assertTrue(String.valueOf(host.localProperty("connectedDeviceList")).startsWith("PCUDID0001"));

        // The close uses the same request shape as the open, with operation 1 instead of 0.
        host.pcSends(CameraShareHost.PC_NODE, CameraShareHost.request(1, CameraShareHost.PC_NODE, CameraShareHost.CAMERA));
        assertEquals(1, manager.getState());
        assertEquals(0, host.localProperty("status"));
        assertEquals("", host.localProperty("connectedDeviceList"));
        // The manager is looked up by its name string, so this must match the name DvKit registers
        // it under.
        VirtualCameraManager cameras = (VirtualCameraManager) DvKit.getInstance().getManager("VirtualCameraManager");
        // The camera is gone from the DMSDP service: streaming it again fails.
        assertEquals(VirtualCameraManager.ERROR_NO_SUCH_CAMERA, cameras.streamOn(CameraShareHost.CAMERA));
    }
}
