/*
 * Exercises the camera-share service through a CameraShareHost, which binds the proxy and returns
 * the CameraZenroTixService it started. Each test then drives that service with onStartCommand
 * intents, where the cmd_key extra selects the action, and checks the results through Robolectric
 * shadows: foreground state, notifications and stop-self. Every test that goes through the host
 * ends with host.service.destroy(). One test swaps a static version string and restores it in a
 * finally block, because the field is shared by all tests in the process.
 */
package com.hihonor.devicehardwareshare.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.devicehardwareshare.ui.CameraZenroTixActivity;

import app.pelnerex.CameraZenroTixManager;

/**
 * A PC app binds the proxy service, which starts the camera-share service; cmd_key 2 puts
 * it in the foreground with the "connecting" notification, 3 clears it, 1 stops the service.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraZenroTixServiceTest {
    @Test
    public void bindStartsServiceAndCmdKeysDriveForeground() {
        CameraShareHost host = new CameraShareHost();
        CameraZenroTixService service = host.bindProxy();
        NotificationManager nm = host.app.getSystemService(NotificationManager.class);

        // After cmd_key 2 the service must be in the foreground under notification id 10001, on
        // the hardware_share_connecting channel, with the connecting string as its title.
        service.onStartCommand(new Intent().putExtra("cmd_key", 2), 0, 2);
        Notification connecting = shadowOf(service).getLastForegroundNotification();
        assertEquals(10001, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("hardware_share_connecting", connecting.getChannelId());
        assertEquals(host.app.getString(R.string.text_connecting),
                connecting.extras.getString(Notification.EXTRA_TITLE));

        // cmd_key 3 takes the service out of the foreground and must also remove its notification,
        // so the manager is left with none.
        service.onStartCommand(new Intent().putExtra("cmd_key", 3), 0, 3);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // cmd_key 1 makes the service stop itself; each call here passes a higher start id (2, 3,
        // 4).
        service.onStartCommand(new Intent().putExtra("cmd_key", 1), 0, 4);
        assertTrue(shadowOf(service).isStoppedBySelf());
        host.service.destroy();
    }

    @Test
    public void bindWithoutStartActionStartsNothing() {
        // The proxy is bound with an intent whose action is "other", so no service may be queued
        // as started on the application.
        Robolectric.buildService(DeviceZenroTixProxyService.class, new Intent("other")).create().bind();
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void destroyCopesWithShortServiceVersion() {
        CameraShareHost host = new CameraShareHost();
        host.bindProxy();
        // apkVersion is static, so it is put back in finally even if destroy throws; otherwise
        // later tests would see the two-part value.
        version.VersionInfo.apkVersion = "8.0";
        try {
            host.service.destroy();
        } finally {
            version.VersionInfo.apkVersion = "8.0.0.006";
        }
        // Even with the short version string, teardown must still clear the proxy's device manager
        // reference.
        assertNull(camera.proxy.DmsdpProxy.ins.dvManager);
    }

    @Test
    public void removingTheSessionTaskEndsTheSession() throws Exception {
        CameraShareHost host = new CameraShareHost();
        CameraZenroTixService service = host.bindProxy();
        host.activeSession();
        // The session screen is opened and finished before the task is removed, so the service
        // sees a removed task with no screen left.
        CameraZenroTixActivity screen = Robolectric.buildActivity(CameraZenroTixActivity.class).setup().get();
        screen.finish();
        service.onTaskRemoved(new Intent(host.app, CameraZenroTixActivity.class));
        // idle runs the posted work before the checks: the state goes back to 1, the notice
        // recorded for the PC node carries user action 3, and the service stops itself.
        host.idle();
        assertEquals(1, CameraZenroTixManager.getInstance().getState());
        assertEquals(3, host.notice(CameraShareHost.PC_NODE, 3).usrActionType);
        assertTrue(shadowOf(service).isStoppedBySelf());
        host.service.destroy();
    }
}
