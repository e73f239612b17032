package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import app.privacy.ServiceSharePeer;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.deviceserviceshare.servicetransfer.ServiceOperateActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import java.io.OutputStream;

import com.hihonor.deviceserviceshare.DeviceServiceShareService;
import com.hihonor.hwddmp.servicebus.DdmpDataBusService;
import com.hihonor.hwddmp.servicebus.IDataBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import datatrans.DataTransManager;
import dragdrop.ContainerManager;
import message.ShareMessage;

/**
 * The host of the received-files jobs: the service bus binds DeviceServiceShareService, and a
 * peer device sends files to its session over the data bus and reads what the app sent back.
 */
public final class FilePeer {
    public static final String SESSION = "com.hihonor.crossdeviceserviceshare.deviceserviceshare";
    public static final String PEER = "peerNode0001";

    public final Application app = RuntimeEnvironment.getApplication();
    public final DdmpDataBusService bus = new DdmpDataBusService();
    private ActivityController<ServiceOperateActivity> operate;

    public FilePeer() {
        // The bus is registered before the service is created, so the service's start finds it.
        ShadowServiceManager.addBinderService(DdmpDataBusService.SERVICE_NAME, IDataBus.class, bus);
        bus.addPeer(PEER);
        // A device with the service-share capability.
        SystemPropertiesEx.set("msc.super_device.capability_level", "1,8");
        // onBind is called as the service bus would bind. idle() then lets the start-up work on
        // the handlers run.
        Robolectric.buildService(DeviceServiceShareService.class).create().get().onBind(new Intent());
        idle();
    }

    /** The peer sends one file to the app. */
    public void sendFile(String name, byte[] content) throws Exception {
        bus.peerSendFile(PEER, SESSION, name, content);
        idle();
    }

    /**
     * The peer asks the app to take a photo (ServiceShareRequest over the bus); the activity the
     * app starts for it is created, and the camera answers with the given picture.
     */
    public ServiceOperateActivity takePhoto(byte[] jpeg) throws Exception {
        ServiceOperateActivity activity = requestPhoto();
        answerCamera(activity, jpeg);
        return activity;
    }

    public ServiceOperateActivity requestPhoto() throws Exception {
        // The app answers this request by starting ServiceOperateActivity.
        bus.peerSendBytes(PEER, SESSION, ServiceSharePeer.frame(ServiceSharePeer.request(0, 0)));
        Intent start = awaitStarted(ServiceOperateActivity.class);
        // The controller is kept so answerCamera can destroy this activity after it finishes.
        operate = Robolectric.buildActivity(ServiceOperateActivity.class, start).setup();
        idle();
        return operate.get();
    }

    public void answerCamera(ServiceOperateActivity activity, byte[] jpeg) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Other results are skipped until the camera capture. The activity must have asked for
        // one, or this reaches null and fails.
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction())) {
            camera = shadowOf(activity).getNextStartedActivityForResult();
        }
        // The picture is written where the app asked the camera to store it, before RESULT_OK is
        // delivered.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(jpeg);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        // The system destroys the activity once it has finished.
        if (activity.isFinishing() && operate != null && operate.get() == activity) {
            operate.pause().stop().destroy();
            idle();
        }
    }

    /** The protocol messages the app sent the peer, decoded. */
    public List<ShareMessage> messages() {
        List<ShareMessage> out = new ArrayList<>();
        for (byte[] frame : bus.inbox(PEER).bytes) {
            out.add(ServiceSharePeer.unframe(frame));
        }
        return out;
    }

    /** Idles until the condition holds (the bus and send tasks run on threads), for up to 5 s. */
    public boolean await(BooleanSupplier condition) {
        // 20 rounds of idle(), each sleeping 4 × 60 ms, wait about 4.8 s in all. The condition is
        // checked once more at the end.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            idle();
        }
        return condition.getAsBoolean();
    }

    /** The next activity the app started of the given class, waiting for it up to 5 s. */
    public Intent awaitStarted(Class<? extends Activity> type) {
        // A one-slot array lets the lambda keep what it found. Started activities of other classes
        // are consumed and dropped, and null is returned if none matches in time.
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && found[0] == null;
                    next = shadowOf(app).getNextStartedActivity()) {
                // An intent without a component, such as an implicit one, never matches.
                if (type.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs what is due on the main looper and the app's handler threads; waits for bus threads. */
    public void idle() {
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper();
            // The manager may not exist yet, or may have no handler thread, before the service has
            // started.
            DataTransManager manager = DataTransManager.instance;
            if (manager != null && manager.handlerThread != null) {
                shadowOf(manager.handlerThread.getLooper()).idle();
            }
            shadowOf(ContainerManager.getInstance().handler.getLooper()).idle();
            try {
                // Real time passes so the bus and send threads can move on. An interrupt is
                // restored, not swallowed.
                Thread.sleep(60);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
