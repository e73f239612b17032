package camera.proxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.devicehardwareshare.service.CameraShareHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pelnerex.CameraZenroTixManager;
import camera.share.message.UserActionNotifyMessage;

/**
 * The virtual camera's status events from the DMSDP service drive the session and its
 * ongoing notification: stream on (391) shows "connected" with pause, stream off (390) shows it
 * paused with recover, and the PC is told each time.
 */
@RunWith(RobolectricTestRunner.class)
public class DmsdpProxyTest {
    @Test
    public void statusEventsUpdateTheConnectedNotification() throws Exception {
        CameraShareHost host = new CameraShareHost();
        host.bindProxy();
        host.activeSession();
        NotificationManager nm = host.app.getSystemService(NotificationManager.class);
        // 10001 is the id of the ongoing camera-share notification; every state change reposts it
        // under this id.
        Notification active = shadowOf(nm).getNotification(10001);
        assertEquals("hardware_share_connect", active.getChannelId());
        // While streaming, action 0 is pause and action 1 is disconnect.
        assertEquals(host.app.getString(R.string.button_pause), active.actions[0].title.toString());
        assertEquals(host.app.getString(R.string.button_disconnect), active.actions[1].title.toString());

        CameraZenroTixManager.getInstance().switchToRemote(false);
        host.idle();
        // After stream off the state is 4. The same notification is reposted with action 0 turned
        // into recover.
        assertEquals(4, CameraZenroTixManager.getInstance().getState());
        Notification paused = shadowOf(nm).getNotification(10001);
        assertEquals(host.app.getString(R.string.button_recover), paused.actions[0].title.toString());
        // The PC hears the pause as action type 2, with result 1 for success.
        UserActionNotifyMessage pauseNotice = host.notice(CameraShareHost.PC_NODE, 2);
        assertEquals(2, pauseNotice.usrActionType);
        assertEquals(1, pauseNotice.result);
    }
}
