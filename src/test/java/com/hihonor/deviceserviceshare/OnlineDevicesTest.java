/*
 * Checks that OnlineDeviceManager follows the devices DeviceRegistry reports once
 * DeviceServiceShareService is created and bound. The profile manager does its work on its own
 * handler's looper, so both the main looper and that looper are idled before any lookups. The test
 * covers a device that was online before the start, a device reported twice, and a device going
 * offline while another stays online.
 */
package com.hihonor.deviceserviceshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceRegistry;
import com.hihonor.hwddmp.servicebus.DdmpDataBusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import devices.DeviceProfileManager;
import devices.OnlineDeviceManager;

/** The device-profile part of the device monitor: the started service keeps the list of online devices. */
@RunWith(RobolectricTestRunner.class)
public class OnlineDevicesTest {
    @Test
    public void devicesComingOnlineAndGoingOfflineShowInTheList() {
        DdmpDataBusService.install();
        DeviceRegistry.deviceOnline(new Device("pcNode", "PCUDID", "Desk PC", Device.ProductType.PC, true));
        // The PC is reported online before the service exists, so it only reaches the list through
        // the profile set up on start.
        Robolectric.buildService(DeviceServiceShareService.class).create().get().onBind(new Intent());
        ShadowLooper.idleMainLooper();
        DeviceProfileManager profileManager = DeviceProfileManager.getInstance();
        // The profile manager posts to its own looper; without idling it, the PC would not be in
        // the list yet.
        shadowOf(profileManager.handler.getLooper()).idle();
        OnlineDeviceManager online = OnlineDeviceManager.getInstance();
        // A device online before the start is picked up once the profile is ready.
        assertEquals("Desk PC", online.getDeviceName("pcNode"));
        // The PC's report type is 0, while a device that is not in the list reports -1, as the
        // last lines show.
        assertEquals(0, online.getDeviceReportType("pcNode"));

        Device pad = new Device("padNode", "PADUDID", "Tab", Device.ProductType.Pad, true);
        DeviceRegistry.deviceOnline(pad);
        // The same pad reported twice must count once, so the list holds two entries: the PC and
        // the pad.
        DeviceRegistry.deviceOnline(pad);
        assertEquals(2, online.onlineDevices.size());
        assertEquals("Tab", online.getDeviceName("padNode"));
        assertEquals("Pad", online.getDeviceProductType("padNode"));
        // Once the pad goes offline, lookups for it return the empty name and -1, while the PC's
        // entry stays unchanged.
        DeviceRegistry.deviceOffline("padNode");
        assertEquals("", online.getDeviceName("padNode"));
        assertEquals(-1, online.getDeviceReportType("padNode"));
        assertEquals("Desk PC", online.getDeviceName("pcNode"));
    }
}
