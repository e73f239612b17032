/*
 * Robolectric tests of the connected-device properties that the profile manager writes for two
 * share businesses. Setup brings two devices online and posts disconnect tasks for both
 * businesses, so each test starts from a reset profile. The manager updates properties on threads
 * of its own, so checks poll through until and await, which idle the proxy's main looper between
 * short sleeps. value reads a property of the local device from the profile.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.crossdeviceserviceshare.profileinit.DeviceInfoService;
import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import app.pelnerex.CameraZenroTixManager;
import devices.DeviceProfileManager;
import devices.ProfileEventTask;

/**
 * The rules of the connected-device properties that the share jobs keep in the profile:
 * "udid;..;status:s,..;role:r,..", the total status, and the physical connect type bits.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTasksTest {
    private static final String SHARE = "crossDeviceServiceShare";
    private static final String CAMERA = "crossDeviceZenroTix";

    private ProfileProxy proxy;
    private DeviceProfileManager manager;

    @Before
    public void start() {
        SystemPropertiesEx.set("msc.super_device.capability_level", "7,8");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DeviceInfoService.class).create();
        manager = DeviceProfileManager.getInstance();
        manager.init(app);
        ShadowLooper.idleMainLooper();
        proxy = manager.profileProxy;
        DeviceRegistry.deviceOnline(new Device("padNode", "PADUDID", "Tab", Device.ProductType.Pad, true));
        DeviceRegistry.deviceOnline(new Device("pcNode", "PCUDID", "Desk", Device.ProductType.PC, true));
        // The methods share the profile store: each starts from the reset done at shutdown.
        proxy.postDisconnectTask(SHARE);
        proxy.postDisconnectTask(CAMERA);
        shadowOf(proxy.mainHandler.getLooper()).idle();
        manager.connectDevices.clear();
    }

    private Object value(String service, String property) {
        try {
            return proxy.deviceManager.getLocalDevice().getProperty(service, property).getPropertyValue();
        } catch (Exception e) {
            // Any failure to read the property fails the test at once instead of reading as a
            // mismatch.
            throw new AssertionError(e);
        }
    }

    // The manager's updates run on threads of their own.
    private void until(BooleanSupplier done) throws Exception {
        // At most 300 tries of 10 ms each, about three seconds; it returns quietly on timeout and
        // leaves the failure to the caller's assertion.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(proxy.mainHandler.getLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void await(String service, String property, Object expected) throws Exception {
        until(() -> Objects.equals(expected, value(service, property)));
        // Asserted again so a timed-out wait fails with the expected and actual values shown.
        assertEquals(expected, value(service, property));
    }

    @Test
    public void devicesJoinTheListConnectAndLeaveIt() throws Exception {
        // With the pad at status 2 the list holds one entry, the total status is 2 and connect
        // type bit 8 is set.
        manager.updateConnectStatus(2, 0, "sink", "padNode");
        await(SHARE, "connectedDeviceList", "PADUDID;status:2;role:sink");
        assertEquals(2, value(SHARE, "status"));
        assertEquals(8, value(SHARE, "physicalConnectType"));
        manager.updateConnectStatus(1, 0, "sink", "padNode");
        await(SHARE, "status", 1);
        manager.updateConnectStatus(2, 1, "source", "pcNode");
        // Entries keep the order devices joined; with statuses 1 and 2 the total status is 2.
        await(SHARE, "connectedDeviceList", "PADUDID;PCUDID;status:1,2;role:sink,source");
        assertEquals(2, value(SHARE, "status"));

        // Removing each device drops its entry; once the list is empty, status and connect type
        // both return to 0.
        manager.removeConnectDevice("sink", 8, 0, "padNode");
        await(SHARE, "connectedDeviceList", "PCUDID;status:2;role:source");
        manager.removeConnectDevice("source", 8, 1, "pcNode");
        await(SHARE, "connectedDeviceList", "");
        assertEquals(0, value(SHARE, "status"));
        assertEquals(0, value(SHARE, "physicalConnectType"));
        // Lens scans are kept under their own business.
        assertEquals("", value("crossOcrScanServiceShare", "connectedDeviceList"));
    }

    @Test
    public void clearingAConnectTypeBitThatIsNotSetLeavesItClear() throws Exception {
        // Route type 1 maps to bit 4 and route type 2 to bit 2, so setting both gives 6.
        manager.updateOnlyPhysicalConnType(0, ProfileProxy.getConnTypeByRouteType(1), 0, "padNode");
        await(SHARE, "physicalConnectType", 4);
        manager.updateOnlyPhysicalConnType(0, ProfileProxy.getConnTypeByRouteType(2), 0, "padNode");
        await(SHARE, "physicalConnectType", 6);
        // A first argument of 1 clears the bit and 0 sets it, as the expected values show:
        // clearing 4 from 6 leaves 2.
        manager.updateOnlyPhysicalConnType(1, 4, 0, "padNode");
        await(SHARE, "physicalConnectType", 2);
        // Clearing bit 4 a second time must leave it clear, so only clearing bit 2 brings the
        // value to 0.
        manager.updateOnlyPhysicalConnType(1, 4, 0, "padNode");
        manager.updateOnlyPhysicalConnType(1, 2, 0, "padNode");
        await(SHARE, "physicalConnectType", 0);
        // Waits past any late update and checks that no bit came back.
        Thread.sleep(100);
        shadowOf(proxy.mainHandler.getLooper()).idle();
        assertEquals(0, value(SHARE, "physicalConnectType"));

        // A device that is not in the list going off clears no bit of the others.
        manager.updateConnectStatus(1, 0, "sink", "padNode");
        // Connecting the pad sets bit 8; adding bit 2 then gives 10.
        await(SHARE, "physicalConnectType", 8);
        manager.updateOnlyPhysicalConnType(0, 2, 0, "padNode");
        await(SHARE, "physicalConnectType", 10);
        // The task runs synchronously for the PC, which is not in the list, and the value must
        // stay 10.
        new ProfileEventTask(manager, 4, "source", "pcNode", SHARE).run();
        assertEquals(10, value(SHARE, "physicalConnectType"));
        manager.removeConnectDevice("sink", 2, 0, "padNode");
        await(SHARE, "connectedDeviceList", "");
        assertEquals(0, value(SHARE, "physicalConnectType"));
    }

    @Test
    public void aConnectingDeviceIsDroppedAfterTheTimeoutKeepingItsRole() throws Exception {
        manager.updateConnectStatus(2, 1, "source", "pcNode");
        // The PC is recorded as connecting, which starts the timeout, and roles are added for both
        // devices.
        manager.addConnectingStatusTimeoutInfo(1, "pcNode");
        manager.addPeerDevRoleInfo(1, "pcNode", "source");
        manager.addPeerDevRoleInfo(1, "padNode", "peer");
        await(SHARE, "connectedDeviceList", "PCUDID;status:2;role:source");
        // The timeout is pending as message 2 on the manager's handler once the PC's entry is in
        // connDevInfoMap.
        until(() -> manager.handler.hasMessages(2) && manager.connDevInfoMap.containsKey("PCUDID"));
        assertEquals("source", manager.getPeerDevRoleInfo("pcNode").get().peerDevRole);
        assertEquals(1, manager.getPeerDevRoleInfo("pcNode").get().operationType);
        // Only the PC's role is stored; the pad's role is absent.
        assertFalse(manager.getPeerDevRoleInfo("padNode").isPresent());

        // At 29 seconds of handler time the device is still listed at status 2; one more second
        // ends the timeout and drops it.
        shadowOf(manager.handler.getLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(2, value(SHARE, "status"));
        shadowOf(manager.handler.getLooper()).idleFor(Duration.ofSeconds(1));
        await(SHARE, "connectedDeviceList", "");
        assertEquals(0, value(SHARE, "status"));
        assertTrue(manager.connectDevices.isEmpty());
    }

    @Test
    public void cameraShareMarksThePcConnectingConnectedAndRemovesIt() throws Exception {
        // Run directly, this task lists the PC under the camera business at status 2 with role
        // sink and connect type 2.
        new AddConnectDeviceTask(proxy, "PCUDID").run();
        assertEquals("PCUDID;status:2;role:sink", value(CAMERA, "connectedDeviceList"));
        assertEquals(2, value(CAMERA, "physicalConnectType"));
        // A connect task posted with 0 moves the entry to status 1.
        proxy.mainHandler.post(new ConnectDeviceTask(proxy, "PCUDID", 0));
        await(CAMERA, "connectedDeviceList", "PCUDID;status:1;role:sink");
        // The session ends (twice: by the PC, then on the service's destroy).
        CameraZenroTixManager session = CameraZenroTixManager.getInstance();
        session.profileProxy = proxy;
        session.peerNodeId = "pcNode";
        session.releaseCamera();
        await(CAMERA, "connectedDeviceList", "");
        assertEquals(0, value(CAMERA, "physicalConnectType"));
        assertEquals(0, value(CAMERA, "status"));
        // A second release, with the list already empty, must leave the connect type at 0.
        session.releaseCamera();
        shadowOf(proxy.mainHandler.getLooper()).idle();
        assertEquals(0, value(CAMERA, "physicalConnectType"));
    }

    @Test
    public void settingsPageInUseSetsAndClearsItsBusinessBit() throws Exception {
        proxy.registerShareLifecycle();
        // Registering marks the camera business as in use with 1.
        await(CAMERA, "businessUseType", 1);
        // Unregistering twice must still leave 0 rather than going below it.
        proxy.unRegisterShareLifecycle();
        proxy.unRegisterShareLifecycle();
        shadowOf(proxy.mainHandler.getLooper()).idle();
        assertEquals(0, value(CAMERA, "businessUseType"));
    }
}
