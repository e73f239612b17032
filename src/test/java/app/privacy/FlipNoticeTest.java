/*
 * Checks how a photo request is held back on a folded flip phone. With the fold screen type and
 * folded state set, the app still answers the peer with a success StartServiceResult, but it binds
 * the system server's notice service instead of opening the operation activity. The test routes
 * that bind to the notice binder, presses its button, and expects the peer to get a
 * ServiceShareResult with 2410 and the task id to be cleared. A second request then waits until
 * the foldable state changes, and at that point the operation activity starts with the current
 * task id.
 */
package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.android.fsm.FoldScreenManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.deviceserviceshare.servicetransfer.ServiceOperateActivity;
import com.hihonor.systemserver.foldscreen.uinifiedtips.ExtScreenNotSupportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import datatrans.DataTransManager;
import ixrilix.protocol.ServiceShareResult;
import ixrilix.protocol.StartServiceResult;

/**
 * A photo request reaches a folded flip phone; the system server shows its notice, and
 * its button ends the request with 2410; unfolding instead starts the waiting request.
 */
@RunWith(RobolectricTestRunner.class)
public class FlipNoticeTest {
    private static final String SERVICE = "com.hihonor.systemserver.foldscreen.uinifiedtips.ExtScreenNotSupportService";

    @Test
    public void noticeButtonEndsTheRequestWith2410() throws Exception {
        // Both statics are set before the peer exists, so every request in this test is handled as
        // on a folded flip phone.
        FoldScreenManagerEx.setFoldScreenType(2);
        HwFoldScreenManagerEx.setFoldableState(1);
        ExtScreenNotSupportService.NoticeBinder notice = ExtScreenNotSupportService.getBinder();
        ServiceSharePeer peer = new ServiceSharePeer();
        ComponentName component = new ComponentName("com.hihonor.systemserver", SERVICE);
        // Without this mapping Robolectric has no service to bind for the intent, and the notice
        // binder would never receive the show call.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(SERVICE).setComponent(component), component, notice);
        peer.send(ServiceSharePeer.request(0, 2));

        assertEquals(0, peer.next(StartServiceResult.class).result);
        assertTrue(notice.showing);
        assertEquals(5000L, notice.lastBundle.getLong("timeOut"));
        assertNull(shadowOf(peer.app).getNextStartedActivity());

        notice.pressButton();
        // The button's effect reaches the peer only after the queued handler work has run.
        peer.idle();
        ServiceShareResult result = peer.next(ServiceShareResult.class);
        assertEquals(2410, result.errorCode);
        assertEquals("", DataTransManager.getInstance().taskId);

        // The next request waits behind the notice until the phone is unfolded.
        peer.send(ServiceSharePeer.request(0, 2));
        assertEquals(0, peer.next(StartServiceResult.class).result);
        assertNull(shadowOf(peer.app).getNextStartedActivity());
        // Changing the foldable state starts the waiting request at once, with no idle in between,
        // and the next line relies on that.
        HwFoldScreenManagerEx.setFoldableState(2);
        Intent operate = shadowOf(peer.app).getNextStartedActivity();
        assertEquals(ServiceOperateActivity.class.getName(), operate.getComponent().getClassName());
        assertEquals(DataTransManager.getInstance().taskId, operate.getStringExtra("taskId"));
    }
}
