/*
 * Exercises the DMSDP status-code handling through a test host that binds the proxy and plays the
 * PC side. Each test sets up a session or a stream request, arms a camera failure or a thermal
 * level, idles the loopers, and then reads the user-action notice sent to the PC together with the
 * manager's state. The last test drives the proxy's retry timer directly on its own handler
 * thread.
 */
package camera.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;

import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.devicehardwareshare.service.CameraShareHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.pelnerex.CameraZenroTixManager;
import camera.share.message.UserActionNotifyMessage;

/**
 * The DMSDP service's status codes and the rules around them: failures (206/207) go to the
 * operation in progress, "camera occupied" names the app holding it, the thermal level decides
 * whether the stream is tuned down or closed, and the proxy retries while the DV kit is not
 * connected.
 */
@RunWith(RobolectricTestRunner.class)
public class DvStatusCodesTest {
    /**
     * A fresh host per test, stopped afterwards; the manager and the proxy are singletons shared
     * across tests.
     */
    private final CameraShareHost host = new CameraShareHost();
    private final CameraZenroTixManager manager = CameraZenroTixManager.getInstance();

    @After
    public void stop() {
        host.stop();
    }

    /**
     * This reads the notice the host recorded for the PC node and the given action type: 1 for
     * open, 2 for pause, 3 for stop in these tests.
     */
    private UserActionNotifyMessage notice(int action) throws Exception {
        return host.notice(CameraShareHost.PC_NODE, action);
    }

    /** The PC asks for the camera and opens it; the stream-on answer fails as given. */
    private void streamOnFails(Map<String, Object> extras) throws Exception {
        host.bindProxy();
        // The preference is written with commit, so it is stored synchronously before the request
        // is handled.
        host.app.getSharedPreferences("hardware_share_pref", 0).edit().putBoolean("never_tip", true).commit();
        host.pcSends(CameraShareHost.PC_NODE, CameraShareHost.request(0, CameraShareHost.PC_NODE, CameraShareHost.CAMERA));
        CameraShareHost.cameras().onPeerOpenCamera(CameraShareHost.peerCamera(CameraShareHost.CAMERA));
        // The failure is armed after the open, so it hits the stream-on answer with status 206 and
        // the given extras.
        CameraShareHost.cameras().failNext(206, extras);
        host.idle();
    }

    @Test
    public void cameraOccupiedByAnotherAppNamesItAndEnds() throws Exception {
        Map<String, Object> extras = new HashMap<>();
        // With the occupied code and the holding package both present, the notice reports 207 and
        // the package name, a toast is shown, and the state falls back to 1; the next test shows
        // that without the package the raw 206 and an empty name are kept.
        extras.put("ERROR_CODE", 361001018);
        extras.put("APP_CUR_USING", "com.example.video");
        streamOnFails(extras);
        UserActionNotifyMessage failed = notice(1);
        assertEquals(0, failed.result);
        assertEquals(207, failed.errorCode);
        assertEquals("com.example.video", failed.occupiedPackageName);
        assertEquals(host.app.getString(R.string.camera_in_occupation), ShadowToast.getTextOfLatestToast());
        assertEquals(1, manager.getState());
    }

    @Test
    public void occupiedCodeAloneKeepsTheRawStatus() throws Exception {
        Map<String, Object> extras = new HashMap<>();
        extras.put("ERROR_CODE", 361001018);
        streamOnFails(extras);
        UserActionNotifyMessage failed = notice(1);
        assertEquals(206, failed.errorCode);
        assertEquals("", failed.occupiedPackageName);
        assertEquals(1, manager.getState());
    }

    @Test
    public void pauseFailureKeepsStreaming() throws Exception {
        host.bindProxy();
        host.activeSession();
        // The failure is armed before the pause, so the pause notice has result 0 with error 207
        // and the state stays at 3, the streaming state seen after activeSession.
        CameraShareHost.cameras().failNext(207, null);
        manager.switchToRemote(true);
        host.idle();
        UserActionNotifyMessage failed = notice(2);
        assertEquals(2, failed.usrActionType);
        assertEquals(0, failed.result);
        assertEquals(207, failed.errorCode);
        assertEquals(3, manager.getState());
    }

    @Test
    public void criticalTemperatureClosesAtOnce() throws Exception {
        // At thermal status 4 the session is stopped as soon as it starts: a stop notice (3) goes
        // to the PC and the state returns to 1.
        shadowOf(host.app.getSystemService(PowerManager.class)).setCurrentThermalStatus(4);
        host.bindProxy();
        host.activeSession();
        UserActionNotifyMessage stopped = notice(3);
        assertEquals(3, stopped.usrActionType);
        assertEquals(1, manager.getState());
    }

    @Test
    public void severeTemperatureLowersFrameRateAfterTenSeconds() throws Exception {
        // At thermal status 3 the stream keeps running in state 3, and only after 10 s on the
        // manager's thread is the frame rate set to 15 with configType 0.
        shadowOf(host.app.getSystemService(PowerManager.class)).setCurrentThermalStatus(3);
        host.bindProxy();
        host.activeSession();
        assertEquals(3, manager.getState());
        shadowOf(manager.handlerThread.getLooper()).idleFor(Duration.ofSeconds(10));
        host.idle();
        assertEquals(15, manager.cameraInfo.updateFbsRate);
        assertEquals(0, manager.configType);
    }

    @Test
    public void streamRequestRetriesFiftyTimesWhileDvKitIsDown() throws Exception {
        host.bindProxy();
        DmsdpProxy proxy = DmsdpProxy.ins;
        // The connected flag and the retry counter are forced so that the check below takes the
        // retry path from zero.
        proxy.dvConnected = false;
        proxy.retryCount = 0;
        assertFalse(proxy.checkDvConnectStatus(1, null));
        // This runs 60 steps of 100 ms, yet the counter stops at 50, so retries end at that cap
        // rather than running on.
        for (int i = 0; i < 60; i++) {
            shadowOf(proxy.handlerThread.getLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(50, proxy.retryCount);
        assertNotNull(proxy.handler);
    }
}
