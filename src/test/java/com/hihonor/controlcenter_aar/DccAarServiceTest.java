package com.hihonor.controlcenter_aar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ixrilix.protocol.CancelServiceNotify;
import ixrilix.protocol.ServiceShareRequest;
import ixrilix.protocol.StartServiceResult;
import message.ShareMessage;

/**
 * The control center's card connects (a ServiceShareRequest goes to the remote node and
 * the control center is acked), the remote's start result is passed back as success, and the
 * card's disconnect sends the quit to that remote alone (node ids and udids differ, as on devices).
 * A command without a method is turned down on the main thread without a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class DccAarServiceTest {
    @Test
    public void cardConnectsAndDisconnectsTheRemoteService() throws Exception {
        ControlCenterHost host = new ControlCenterHost();
        host.bus.addPeer("padNode");
        host.bus.addPeer("pad2Node");
        // Node ids and udids differ, as on devices. A lookup that mixes them would pick no pad or
        // the wrong one.
        DeviceRegistry.deviceOnline(new Device("padNode", "PADUDID", "Pad", Device.ProductType.Pad, true));
        DeviceRegistry.deviceOnline(new Device("pad2Node", "PAD2UDID", "Pad 2", Device.ProductType.Pad, true));
        // A bundle with no method is turned down without a crash, and the call still returns true.
        assertTrue(host.service.executeCommand(new Bundle()));
        ControlCenterHost.idle();

        assertTrue(host.call(1, "crossDeviceServiceShare", "localNode01", "padNode", "padNode"));
        // Index 0 holds only if nothing replied earlier in this process.
        assertEquals(25, DccAarApi.REPLIES.get(0).retCode);
        ServiceShareRequest request = (ServiceShareRequest) host.received("padNode", 1).get(0);
        // crossDeviceServiceShare asks for operation 0. The OCR business asks for 6.
        assertEquals(0, request.operationType);
        assertEquals(1, request.dataSrcType);

        StartServiceResult started = new StartServiceResult();
        started.srcAppName = "com.hihonor.crossdeviceserviceshare";
        started.sinkNodeId = "padNode";
        started.sinkDevName = "Pad";
        started.taskId = "task1";
        started.dataSrcType = 1;
        // Taken before the start result, so resultReply sees only replies added after it.
        int start = DccAarApi.REPLIES.size();
        host.peerSends("padNode", started);
        DccAarApi.Reply success = ControlCenterHost.resultReply(start);
        assertEquals("crossDeviceServiceShare", success.serviceId);
        assertEquals(0, success.retCode);

        // a disconnect naming the other pad reaches neither
        int sentToPad = host.bus.inbox("padNode").bytes.size();
        host.call(0, "crossDeviceServiceShare", "localNode01", "pad2Node", "pad2Node");
        // This asks padNode for one more message than it had. Getting only sentToPad back shows
        // the disconnect naming pad2Node sent padNode nothing.
        assertEquals(sentToPad, host.received("padNode", sentToPad + 1).size());
        assertTrue(host.bus.inbox("pad2Node").bytes.isEmpty());

        host.call(0, "crossDeviceServiceShare", "localNode01", "padNode", "padNode");
        List<ShareMessage> sent = host.received("padNode", sentToPad + 1);
        // The quit is the last message and carries the taskId from the remote's start result.
        CancelServiceNotify quit = (CancelServiceNotify) sent.get(sent.size() - 1);
        assertEquals("task1", quit.taskId);
    }
}
