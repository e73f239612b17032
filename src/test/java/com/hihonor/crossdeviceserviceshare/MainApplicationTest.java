/*
 * Checks what starting the application sets up under Robolectric. The application object is a
 * MainApplication, and the DccAarApi callback is a ServiceShareReceiver. An EventReceiver is
 * registered for shutdown broadcasts, and the AnalyticsManager singleton already has a handler.
 */
package com.hihonor.crossdeviceserviceshare;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.privacy.ServiceShareReceiver;
import app.sharehandler.EventReceiver;
import com.hihonor.controlcenter_aar.DccAarApi;
import lifecycle.AnalyticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void startRegistersControlCenterShutdownReceiverAndAppLife() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertTrue(DccAarApi.getCallBack() instanceof ServiceShareReceiver);
        boolean shutdownReceiver = false;
        // The flag becomes true once any registered receiver is an EventReceiver whose filter
        // holds ACTION_SHUTDOWN. Other receivers in the list leave it unchanged, so their order
        // does not matter.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            shutdownReceiver |= wrapper.broadcastReceiver instanceof EventReceiver
                    && wrapper.intentFilter.hasAction(Intent.ACTION_SHUTDOWN);
        }
        assertTrue(shutdownReceiver);
        assertNotNull(AnalyticsManager.getInstance().handler);
    }
}
