/*
 * Checks the Continue path of DynamicConnectDialog end to end with FilePeer. A photo request is
 * answered after the file channels are closed and one open is set to fail. The app then starts the
 * dialog with the peer's node id and the error code. Continuing must deliver exactly one file to
 * the peer's inbox, leave no send task, finish the dialog and report the two events.
 * closeFileChannels is also used by DynamicConnectCancelTest.
 */
package com.hihonor.deviceserviceshare.filetrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.deviceserviceshare.servicetransfer.ServiceOperateActivity;
import com.hihonor.hwddmp.servicebus.DdmpDataBusService;

import filetrans.tasks.FileTransTaskManager;
import host.FilePeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The file session to the peer fails to open with an error that needs the user's consent
 * (401002), so DynamicConnectDialog asks; "Continue" reconnects and the file goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicConnectDialogTest {
    @Test
    public void refusedLinkAsksAndContinueResendsFile() throws Exception {
        FilePeer peer = new FilePeer();
        ServiceOperateActivity operate = peer.requestPhoto();
        closeFileChannels(peer.bus);
        // Only one failure is queued, so the reconnect after Continue goes through.
        peer.bus.failNextOpen(FilePeer.PEER, 401002);
        peer.answerCamera(operate, new byte[] {(byte) 0xff, (byte) 0xd8, 7, (byte) 0xff, (byte) 0xd9});

        Intent started = peer.awaitStarted(DynamicConnectDialog.class);
        // The dialog's intent carries the peer as NodeId and the refused open's code as ErrorCode.
        assertEquals(FilePeer.PEER, started.getStringExtra("NodeId"));
        assertEquals(401002, started.getIntExtra("ErrorCode", 0));
        DynamicConnectDialog dialog = Robolectric.buildActivity(DynamicConnectDialog.class, started).setup().get();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("The connection for Camera was lost. Connect again to send the file?",
                shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Awaited as one condition, since the resend runs asynchronously: the file has arrived and
        // its task is gone.
        assertTrue(peer.await(() -> peer.bus.inbox(FilePeer.PEER).files.size() == 1
                && FileTransTaskManager.getInstance().tasks.isEmpty()));
        // The dialog activity finishes once the user has answered.
        assertTrue(dialog.isFinishing());
        // UE 992281019 + 18: the user continued; + 19: the dynamic connect succeeded.
        assertTrue(HiViewEx.getReportedEvents().toString(), peer.await(() -> HiViewEx.getReportedEvents().stream()
                .anyMatch(event -> event.id == 992281037 && event.payload.optInt("userAction") == 1)
                && HiViewEx.getReportedEvents().stream()
                .anyMatch(event -> event.id == 992281038 && event.payload.optInt("result", -1) == 0)));
    }

    static void closeFileChannels(DdmpDataBusService bus) throws Exception {
        // Closes, from the peer's side, each link whose sessionType is 4; other links stay open.
        for (DdmpDataBusService.Link link : bus.links()) {
            if (link.sessionType == 4) {
                bus.peerCloseChannel(link.channelId);
            }
        }
    }
}
