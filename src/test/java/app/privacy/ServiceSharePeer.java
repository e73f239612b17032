package app.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.deviceserviceshare.DeviceServiceShareService;
import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceRegistry;
import com.hihonor.hwddmp.service.DeviceMonitorService;
import com.hihonor.hwddmp.servicebus.DdmpDataBusService;
import com.hihonor.hwddmp.servicebus.IDataBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.lifecycle.NearbyInterface;
import app.stream.LogUtil;
import datatrans.DataTransManager;
import ixrilix.protocol.MessageFactory;
import ixrilix.protocol.ServiceShareRequest;
import message.ShareMessage;

/**
 * The host's side of the service-share jobs: the service bus binds DeviceServiceShareService, and
 * a peer device sends its protocol messages over the data bus as bytes (channel header, then the
 * encoded message) and reads back what the app sent it.
 */
public final class ServiceSharePeer {
    /**
     * The bus session the peer sends on; it must match the session the app's service opens.
     */
    public static final String SESSION = "com.hihonor.crossdeviceserviceshare.deviceserviceshare";
    public static final String PEER = "peerNode0001";
    public static final String PEER_UDID = "PEERUDID0001";
    public static final String LOCAL = "localNode01";

    public final Application app = RuntimeEnvironment.getApplication();
    public final DdmpDataBusService bus = new DdmpDataBusService();
    /**
     * Index of the next unread message in the peer's inbox; it only grows, so each message is
     * returned once.
     */
    private int read;

    public ServiceSharePeer() {
        // The bus must be registered before the service is bound below, or the service finds no
        // bus.
        ShadowServiceManager.addBinderService(DdmpDataBusService.SERVICE_NAME, IDataBus.class, bus);
        // "1,8" lets service share run; ServiceShareRequestChecksTest sets "1,7" to get 2201.
        SystemPropertiesEx.set("msc.super_device.capability_level", "1,8");
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(DeviceMonitorService.PACKAGE, DeviceMonitorService.ACTION),
                new DeviceMonitorService("My Phone", "PHONE", LOCAL));
        bus.addPeer(PEER);
        // The peer must be online with its UDID, which the app passes on as peerUdId.
        DeviceRegistry.deviceOnline(new Device(PEER, PEER_UDID, "Peer Pad", Device.ProductType.Pad, true));
        // Robolectric does not bind services, so onBind is called directly, and the work it queues
        // is run right after.
        Robolectric.buildService(DeviceServiceShareService.class).create().get().onBind(new Intent());
        idle();
    }

    public static ServiceShareRequest request(int operationType, int dataSrcType) {
        ServiceShareRequest request = new ServiceShareRequest();
        request.operationType = operationType;
        request.srcAppName = "com.hihonor.crossdeviceserviceshare";
        // Tests expect this 42 back as srcProcessId.
        request.srcAppProcessId = 42;
        request.srcNodeId = PEER;
        request.srcDevName = "Peer Pad";
        request.srcDevType = "PAD";
        request.dataSrcType = dataSrcType;
        return request;
    }

    /** The peer sends a message as bytes over the bus. */
    public void send(ShareMessage message) throws Exception {
        send(PEER, message);
    }

    /** That peer sends a message as bytes over the bus. */
    public void send(String peerNodeId, ShareMessage message) throws Exception {
        bus.peerSendBytes(peerNodeId, SESSION, frame(message));
        // Runs the app's handling before the caller asserts.
        idle();
    }

    /** The messages the app sent the peer since the last call, decoded. */
    public List<ShareMessage> received() throws Exception {
        List<ShareMessage> out = new ArrayList<>();
        // The app's bus sends can come from other threads, so this polls up to 1 s in 20 ms steps;
        // it returns as soon as any message arrives, or an empty list on timeout.
        long end = System.currentTimeMillis() + 1000;
        do {
            idle();
            List<byte[]> sent = bus.inbox(PEER).bytes;
            while (read < sent.size()) {
                out.add(unframe(sent.get(read++)));
            }
            if (!out.isEmpty()) {
                return out;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return out;
    }

    /** The first message of that type the app sends the peer from now (1 s at most); others are passed over. */
    public <T extends ShareMessage> T next(Class<T> type) throws Exception {
        // Messages of other types read while waiting are dropped, not kept for a later call; null
        // after 1 s is what the assertNull checks rely on.
        long end = System.currentTimeMillis() + 1000;
        do {
            for (ShareMessage message : received()) {
                if (type.isInstance(message)) {
                    return type.cast(message);
                }
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The files the app sent the peer (path -> content), once one has arrived (1 s at most). */
    public Map<String, byte[]> files() throws Exception {
        // This map is the inbox's own, so it fills in while the loop waits.
        Map<String, byte[]> files = bus.inbox(PEER).fileContents;
        long end = System.currentTimeMillis() + 1000;
        while (files.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        return files;
    }

    /** The next service start the app asked for of that class, skipping others. */
    public Intent nextStartedService(Class<?> cls) {
        Intent intent;
        // Every intent up to and including the match is consumed; skipped ones are gone for later
        // calls.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** A protocol message as the bus carries it: the channel header, then the encoded message. */
    public static byte[] frame(ShareMessage message) {
        byte[] body = factory().encodeParcel(message);
        // Two header bytes, then the body: a 10-byte body makes a 12-byte frame.
        byte[] frame = new byte[body.length + 2];
        System.arraycopy(LogUtil.PREFIX_ONE, 0, frame, 0, 2);
        System.arraycopy(body, 0, frame, 2, body.length);
        return frame;
    }

    /** A frame the app sent, decoded. */
    public static ShareMessage unframe(byte[] frame) {
        // Decodes length - 2 bytes from offset 2, skipping the header.
        return factory().decodeParcel(frame, frame.length - 2, 2);
    }

    private static MessageFactory factory() {
        // Creates the shared factory under the class lock if the app has not, so encode and decode
        // use one instance.
        synchronized (MessageFactory.class) {
            if (MessageFactory.instance == null) {
                MessageFactory.instance = new MessageFactory();
            }
            return MessageFactory.instance;
        }
    }

    /** Runs what is queued on the bus's and the manager's handler threads and the main looper. */
    public void idle() {
        // Repeated because work run on one thread can post to another; a later pass runs what an
        // earlier one posted.
        for (int i = 0; i < 3; i++) {
            NearbyInterface nearby = NearbyInterface.instance;
            // Either manager may not exist yet; a null thread is skipped.
            idle(nearby == null ? null : nearby.handlerThread);
            idle(DataTransManager.instance == null ? null : DataTransManager.instance.handlerThread);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void idle(HandlerThread thread) {
        // getLooper() is null for a thread that has not started.
        Looper looper = thread == null ? null : thread.getLooper();
        if (looper != null) {
            shadowOf(looper).idle();
        }
    }
}
