package com.hihonor.devicehardwareshare.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceRegistry;
import com.hihonor.hwddmp.servicebus.DdmpDataBusService;
import com.hihonor.hwddmp.servicebus.IDataBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;

import app.lifecycle.NearbyInterface;
import app.pelnerex.CameraZenroTixManager;
import app.profile.ProfileProxy;
import app.stream.LogUtil;
import camera.proxy.DmsdpProxy;
import camera.share.message.ConfirmResultCommand;
import camera.share.message.PCRequestMessage;
import camera.share.message.ShareMessageFactory;
import camera.share.message.UserActionNotifyMessage;
import dvkit.DvKit;
import dvkit.VirtualCameraManager;
import dvservice.StatusUpdateTask;
import message.ShareMessage;

/**
 * The host's side of the camera-share jobs: the PC app binds the proxy service, the PC sends its
 * requests over the data bus, and the DMSDP service (DV-kit stand-in) opens the virtual camera.
 */
public final class CameraShareHost {
    public static final String SESSION = "com.hihonor.crossdeviceserviceshare.devicehardwareshare";
    public static final String PC_NODE = "pcNode0001";
    public static final String OTHER_PC = "pcNode0002";
    public static final String CAMERA = "camera-front";

    public final Application app = RuntimeEnvironment.getApplication();
    /** One bus for the process: the app's NearbyInterface keeps the first one it finds. */
    public static final DdmpDataBusService BUS = new DdmpDataBusService();
    public final DdmpDataBusService bus = BUS;
    /**
     * Static, so the profile service is created only once across every host built in the same test
     * process.
     */
    private static boolean profileBound;
    public ServiceController<CameraZenroTixService> service;

    public CameraShareHost() {
        // Registers the bus under its service name, so the app finds it through the service
        // manager.
        ShadowServiceManager.addBinderService(DdmpDataBusService.SERVICE_NAME, IDataBus.class, bus);
        // Set on every host, before any service under test is started.
        SystemPropertiesEx.set("msc.super_device.capability_level", "1,7");
        if (!profileBound) {
            // The profile system binds the app's profile service once and applies its defaults.
            profileBound = true;
            Robolectric.buildService(com.hihonor.crossdeviceserviceshare.profileinit.DeviceInfoService.class).create();
        }
        // The bus outlives each host. Clearing these inboxes keeps an earlier test's messages out
        // of sent() and sentCount().
        bus.inbox(PC_NODE).bytes.clear();
        bus.inbox(OTHER_PC).bytes.clear();
    }

    /** The profile's value of a camera-share property of this phone (status, connectedDeviceList). */
    public Object localProperty(String name) throws Exception {
        idle();
        return ProfileProxy.getInstance(app).deviceManager.getLocalDevice()
                .getProperty("crossDeviceZenroTix", name).getPropertyValue();
    }

    /** The profile system sees the PC online. */
    public static void pcOnline(String node, String udid) {
        DeviceRegistry.deviceOnline(new Device(node, udid, "My PC", Device.ProductType.PC, true));
    }

    /** The PC app binds the proxy with the start action; the service it starts is created. */
    public CameraZenroTixService bindProxy() {
        Intent bind = new Intent("com.hihonor.devicehardwareshare.startZenroTix");
        Robolectric.buildService(DeviceZenroTixProxyService.class, bind).create().bind();
        // The start the proxy asked for is built with that same intent, so the service gets the
        // proxy's extras.
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(CameraZenroTixService.class, started).create().startCommand(0, 1);
        idle();
        return service.get();
    }

    /** Ends the session as the app does when its task is removed, then destroys the service. */
    public void stop() {
        // The session is ended and its queued work run before the service itself is destroyed.
        CameraZenroTixManager.getInstance().destroy(true);
        idle();
        service.destroy();
    }

    /** Delivers the service starts the app asked for (cmd_key) to the running service. */
    public void deliverStarts() {
        Intent intent;
        // Drains every recorded start. Starts of other services are dropped here, so a later
        // getNextStartedService no longer sees them.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (CameraZenroTixService.class.getName().equals(intent.getComponent().getClassName())) {
                service.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /**
     * Tests use requestType 0 to ask for the camera and 1 to close the session from the PC.
     */
    public static PCRequestMessage request(int requestType, String node, String camera) {
        PCRequestMessage message = new PCRequestMessage();
        message.serviceId = camera;
        message.cameraType = 1;
        message.srcNodeId = node;
        message.softwareName = "meeting";
        message.pcDeviceName = "My PC";
        message.requestType = requestType;
        return message;
    }

    /** The PC sends a message as bytes over the bus: the channel header, then the encoded message. */
    public void pcSends(String node, ShareMessage message) throws Exception {
        byte[] body = ShareMessageFactory.instance.encodeParcel(message);
        // The frame is the header, then the body. The offsets below take the header as 2 bytes, so
        // a 40-byte body gives a 42-byte frame.
        byte[] frame = new byte[body.length + LogUtil.PREFIX_TWO.length];
        System.arraycopy(LogUtil.PREFIX_TWO, 0, frame, 0, 2);
        System.arraycopy(body, 0, frame, 2, body.length);
        bus.peerSendBytes(node, SESSION, frame);
        idle();
    }

    /** The first message of that type (and UserActionNotify action, if given) the app sent to a node. */
    public <T extends ShareMessage> T sent(String node, Class<T> type, int action) throws Exception {
        // Polls for up to 2 s of wall time, because the app's sender threads do not run on the
        // loopers. Returns null if nothing matched.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            idle();
            for (byte[] frame : bus.inbox(node).bytes) {
                // Skips the 2-byte header. Every pass rescans all frames, so the earliest match is
                // the one returned.
                ShareMessage message = ShareMessageFactory.instance.decodeParcel(frame, frame.length - 2, 2);
                // An action below 0 matches any message of the type. Otherwise the message must be
                // a UserActionNotifyMessage, as the cast requires.
                if (type.isInstance(message) && (action < 0
                        || ((UserActionNotifyMessage) message).usrActionType == action)) {
                    return type.cast(message);
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The app's UserActionNotify of that action (1 start, 2 pause, 3 stop) to a node. */
    public UserActionNotifyMessage notice(String node, int action) throws Exception {
        return sent(node, UserActionNotifyMessage.class, action);
    }

    public ConfirmResultCommand confirm(String node) throws Exception {
        return sent(node, ConfirmResultCommand.class, -1);
    }

    /** Lets the app's sender threads finish, then counts what a node got. */
    public int sentCount(String node) throws Exception {
        // A fixed 200 ms wait. A send that finishes later is not counted.
        Thread.sleep(200);
        idle();
        return bus.inbox(node).bytes.size();
    }

    public static VirtualCameraManager cameras() {
        return (VirtualCameraManager) DvKit.getInstance().getManager("VirtualCameraManager");
    }

    /** The virtual camera a PC opens: this phone's front camera at 30 fps. */
    public static StatusUpdateTask peerCamera(String camera) {
        StatusUpdateTask task = new StatusUpdateTask("pcDevice", camera);
        task.setProperty("CAMERA_LOCATION", "FRONT");
        task.setProperty("CAMERA_FPS", "30");
        task.setProperty("CAMERA_BITRATE", "4000");
        return task;
    }

    /** The PC opens the phone camera through DMSDP. */
    public void pcOpensCamera(String camera) {
        cameras().onPeerOpenCamera(peerCamera(camera));
        idle();
    }

    /** The PC asks for the camera (never_tip set) and opens it: the session is active. */
    public void activeSession() throws Exception {
        app.getSharedPreferences("hardware_share_pref", 0).edit().putBoolean("never_tip", true).commit();
        pcSends(PC_NODE, request(0, PC_NODE, CAMERA));
        pcOpensCamera(CAMERA);
    }

    /** Runs what is queued on the main looper and on the two camera handler threads. */
    public void idle() {
        // Four rounds let work that one looper posts to another run too. A longer chain of
        // hand-offs stays queued.
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper();
            // A looper that does not exist yet is skipped.
            idleLooper(CameraZenroTixManager.getInstance().handlerThread == null ? null
                    : CameraZenroTixManager.getInstance().handlerThread.getLooper());
            android.os.Handler bus = NearbyInterface.instance == null ? null
                    : NearbyInterface.instance.handler;
            idleLooper(bus == null ? null : bus.getLooper());
            ProfileProxy profile = ProfileProxy.getInstance(app);
            idleLooper(profile.mainHandler.getLooper());
            idleLooper(profile.msgHandler.getLooper());
            DmsdpProxy proxy = DmsdpProxy.ins;
            idleLooper(proxy == null || proxy.handlerThread == null ? null : proxy.handlerThread.getLooper());
            // Starts delivered here may queue more work, which the next round runs.
            deliverStarts();
        }
    }

    /** Runs, for the given time, what is queued on the app's handler thread of that name. */
    public static void idleThread(String name, long millis) {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals(name)) {
                // idleFor advances that looper's clock, so delayed messages due within millis run
                // as well.
                shadowOf(looper).idleFor(java.time.Duration.ofMillis(millis));
            }
        }
    }

    /** Draws a view 1080 wide (a whole 1080 x 2340 screen, or as high as it wants) into target/<name>. */
    public static void snapshot(android.view.View view, String name, boolean screen) throws Exception {
        host.Png.write(view, 1080, 2340, screen, name);
    }

    private static void idleLooper(Looper looper) {
        if (looper != null) {
            shadowOf(looper).idle();
        }
    }
}
