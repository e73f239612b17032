/*
 * Runs a photo send to FilePeer twice through the dynamic-connect prompt, once answering Cancel
 * and once Continue. After each it checks what the peer, the task manager and the toast end up
 * with. askToReconnect sets up each run the same way and clicks the given button on the
 * DynamicConnectDialog built from the intent that was started. lastFailNotify scans all the peer's
 * messages and keeps the latest FileSendFailedNotify, so the second run's checks see the newer
 * notify. Both runs expect the task list to be empty afterwards.
 */
package com.hihonor.deviceserviceshare.filetrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.deviceserviceshare.servicetransfer.ServiceOperateActivity;

import filetrans.tasks.FileTransTaskManager;
import host.FilePeer;
import ixrilix.protocol.FileSendFailedNotify;
import message.ShareMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The dynamic-connect prompt's "Cancel" drops the send task and tells the peer (1402), without a
 * failure toast; a "Continue" whose link is refused again tells the peer the link's error, reports
 * the failure (DFX 950021307) and shows the toast.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicConnectCancelTest {
    @Test
    public void cancelOrAFailedContinueDropsTaskAndTellsPeer() throws Exception {
        FilePeer peer = new FilePeer();
        askToReconnect(peer, DialogInterface.BUTTON_NEGATIVE);
        // The failure notice arrives after the click, so it is awaited rather than read at once.
        assertTrue(peer.await(() -> lastFailNotify(peer) != null));
        assertEquals(1402, lastFailNotify(peer).errorCode);
        assertTrue(FileTransTaskManager.getInstance().tasks.isEmpty());
        // Cancel must leave no file in the peer's inbox and show no toast.
        assertTrue(peer.bus.inbox(FilePeer.PEER).files.isEmpty());
        assertNull(ShadowToast.getLatestToast());

        askToReconnect(peer, DialogInterface.BUTTON_POSITIVE);
        // The Continue run ends with 401002 rather than 1402, together with a toast; both are
        // awaited in one condition.
        assertTrue(peer.await(() -> lastFailNotify(peer).errorCode == 401002 && ShadowToast.getLatestToast() != null));
        assertTrue(FileTransTaskManager.getInstance().tasks.isEmpty());
        // The reported events list is the assertion message, so a miss prints everything that was
        // reported.
        assertTrue(HiViewEx.getReportedEvents().toString(), peer.await(() -> HiViewEx.getReportedEvents().stream()
                .anyMatch(event -> event.id == 950021307)));
    }

    /** A photo for the peer whose file link is refused (401002); the user answers the prompt. */
    static void askToReconnect(FilePeer peer, int button) throws Exception {
        ServiceOperateActivity operate = peer.requestPhoto();
        // Closing the file channels forces the send to open a new one, which is the open set to
        // fail.
        DynamicConnectDialogTest.closeFileChannels(peer.bus);
        // Two failures are queued: one raises the prompt, the other refuses the reconnect if the
        // user continues.
        peer.bus.failNextOpens(FilePeer.PEER, 401002, 2);
        peer.answerCamera(operate, new byte[] {(byte) 0xff, (byte) 0xd8, 9, (byte) 0xff, (byte) 0xd9});
        Intent started = peer.awaitStarted(DynamicConnectDialog.class);
        // setup() shows the prompt, which getLatestDialog then returns.
        Robolectric.buildActivity(DynamicConnectDialog.class, started).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idles the peer so work started by the button runs before the caller checks.
        peer.idle();
    }

    static FileSendFailedNotify lastFailNotify(FilePeer peer) {
        // Stays null when no FileSendFailedNotify was sent. Otherwise each match overwrites it, so
        // the last one wins.
        FileSendFailedNotify notify = null;
        for (ShareMessage message : peer.messages()) {
            if (message instanceof FileSendFailedNotify) {
                notify = (FileSendFailedNotify) message;
            }
        }
        return notify;
    }
}
