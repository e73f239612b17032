package com.hihonor.deviceserviceshare.filetrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.hihonor.android.app.HiViewEx;

import filetrans.tasks.FileTransTaskManager;
import host.FilePeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The user continues on the dynamic-connect prompt but the link is refused again: the task is
 * dropped, the peer told, the failure reported (DFX 950021307) and a toast shown.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicConnectFailedTest {
    @Test
    public void failedReconnectDropsTaskAndReportsFailure() throws Exception {
        FilePeer peer = new FilePeer();
        DynamicConnectCancelTest.askToReconnect(peer, DialogInterface.BUTTON_POSITIVE);
        assertTrue(peer.await(() -> DynamicConnectCancelTest.lastFailNotify(peer) != null
                && ShadowToast.getLatestToast() != null));
        assertEquals(401002, DynamicConnectCancelTest.lastFailNotify(peer).errorCode);
        assertTrue(FileTransTaskManager.getInstance().tasks.isEmpty());
        assertTrue(peer.bus.inbox(FilePeer.PEER).files.isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Files could not be sent to"));
        assertTrue(HiViewEx.getReportedEvents().toString(), peer.await(() -> HiViewEx.getReportedEvents().stream()
                .anyMatch(event -> event.id == 950021307)));
    }
}
