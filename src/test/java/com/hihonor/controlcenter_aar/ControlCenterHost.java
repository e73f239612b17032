package com.hihonor.controlcenter_aar;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.hwddmp.service.DeviceMonitorService;
import com.hihonor.hwddmp.servicebus.DdmpDataBusService;
import com.hihonor.hwddmp.servicebus.IDataBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

import app.lifecycle.NearbyInterface;
import app.privacy.ServiceSharePeer;
import datatrans.DataTransManager;
import message.ShareMessage;

/**
 * The host's side of the control-center job: the control center binds DccAarService and calls
 * executeCommand; peer devices on the data bus answer what the app sends them.
 */
final class ControlCenterHost {
    static final String SESSION = "com.hihonor.crossdeviceserviceshare.deviceserviceshare";

    /** One bus per test class: the app's NearbyInterface keeps the bus it found first. */
    private static DdmpDataBusService sharedBus;

    /**
     * The same bus for every host.
     */
    final DdmpDataBusService bus;
    final IDccAarService service;

    ControlCenterHost() {
        // Guarded on the class so that two hosts built at once still create only one bus.
        synchronized (ControlCenterHost.class) {
            if (sharedBus == null) {
                sharedBus = new DdmpDataBusService();
            }
            bus = sharedBus;
        }
        // The app looks the bus up by SERVICE_NAME, so this registration must come before the
        // service starts.
        ShadowServiceManager.addBinderService(DdmpDataBusService.SERVICE_NAME, IDataBus.class, bus);
        // Binding to the device monitor component is answered by this fake, with local node
        // "localNode01".
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(DeviceMonitorService.PACKAGE, DeviceMonitorService.ACTION),
                new DeviceMonitorService("My Phone", "PHONE", "localNode01"));
        // Capabilities must be set before DccAarService is created; "1,8" includes service share.
        SystemPropertiesEx.set("msc.super_device.capability_level", "1,8");
        // Calls go through the AIDL stub, as the control center's would.
        service = IDccAarService.Stub.asInterface(
                Robolectric.buildService(DccAarService.class).create().get().onBind(new Intent()));
    }

    /** The control center calls an inner business: operation, business, local, remote, role-source ids. */
    boolean call(int operation, String business, String local, String remote, String roleSource) throws Exception {
        // The JSON is built by concatenation with no escaping, so the ids must not contain quotes
        // or backslashes.
        return command("callInnerBusiness", "CallBusinessMessage", "{\"operation\":" + operation
                + ",\"localBusinessId\":\"" + business + "\",\"localDeviceId\":\"" + local
                + "\",\"remoteDeviceId\":\"" + remote + "\",\"roleSourceDeviceId\":\"" + roleSource
                + "\",\"timestamp\":\"100\"}");
    }

    boolean command(String method, String key, String json) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        bundle.putString(key, json);
        boolean result = service.executeCommand(bundle);
        // Idled before returning, so work posted by the command has run when the caller checks.
        idle();
        return result;
    }

    /** The peer sends a protocol message to the app's session. */
    void peerSends(String peer, ShareMessage message) throws Exception {
        // frame() adds the channel header the app requires, or the bytes are dropped.
        bus.peerSendBytes(peer, SESSION, ServiceSharePeer.frame(message));
        idle();
    }

    /** What the app sent the peer so far, decoded; waits up to 1 s for the first. */
    List<ShareMessage> received(String peer, int atLeast) throws Exception {
        List<ShareMessage> out = new ArrayList<>();
        List<byte[]> sent = bus.inbox(peer).bytes;
        // Up to 50 × 20 ms = 1 s. It may return fewer than atLeast messages, so callers check the
        // count.
        for (int i = 0; i < 50 && sent.size() < atLeast; i++) {
            Thread.sleep(20);
            idle();
        }
        for (byte[] frame : sent) {
            out.add(ServiceSharePeer.unframe(frame));
        }
        return out;
    }

    /** The first reply after the ack (25) among the replies from index start on; waits up to 1 s. */
    static DccAarApi.Reply resultReply(int start) throws Exception {
        // Replies with retCode 25 are acks and are skipped. After about 1 s with no result, null
        // is returned.
        for (int i = 0; i < 50; i++) {
            idle();
            for (DccAarApi.Reply each : DccAarApi.REPLIES.subList(start, DccAarApi.REPLIES.size())) {
                if (each.retCode != 25) {
                    return each;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void idle(HandlerThread thread) {
        // A thread that is missing or not yet started has no looper to idle.
        if (thread != null && thread.getLooper() != null) {
            shadowOf(thread.getLooper()).idle();
        }
    }

    static void idle() {
        // Work on one looper can post to another, so one pass may leave a hop pending; three
        // passes cover main, Nearby and DataTrans.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            // The instances may still be null before the app creates them.
            idle(NearbyInterface.instance == null ? null : NearbyInterface.instance.handlerThread);
            idle(DataTransManager.instance == null ? null : DataTransManager.instance.handlerThread);
        }
    }
}
