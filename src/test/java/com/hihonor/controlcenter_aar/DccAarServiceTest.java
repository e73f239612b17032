package com.hihonor.controlcenter_aar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * Job 10: the control center's card connects (a ServiceShareRequest goes to the remote node and
 * the control center is acked), the remote's start result is passed back as success, and the
 * card's disconnect sends the quit to the remote.
 */
@RunWith(RobolectricTestRunner.class)
public class DccAarServiceTest {
    @Test
    public void cardConnectsAndDisconnectsTheRemoteService() throws Exception {
        ControlCenterHost host = new ControlCenterHost();
        host.bus.addPeer("peer1");
        DeviceRegistry.deviceOnline(new Device("peer1", "peer1", "Pad", Device.ProductType.Pad, true));

        assertTrue(host.call(1, "crossDeviceServiceShare", "localNode01", "peer1", "peer1"));
        assertEquals(25, DccAarApi.REPLIES.get(0).retCode);
        ServiceShareRequest request = (ServiceShareRequest) host.received("peer1", 1).get(0);
        assertEquals(0, request.operationType);
        assertEquals(1, request.dataSrcType);

        StartServiceResult started = new StartServiceResult();
        started.srcAppName = "com.hihonor.crossdeviceserviceshare";
        started.sinkNodeId = "peer1";
        started.sinkDevName = "Pad";
        started.taskId = "task1";
        started.dataSrcType = 1;
        int start = DccAarApi.REPLIES.size();
        host.peerSends("peer1", started);
        DccAarApi.Reply success = ControlCenterHost.resultReply(start);
        assertEquals("crossDeviceServiceShare", success.serviceId);
        assertEquals(0, success.retCode);

        host.call(0, "crossDeviceServiceShare", "localNode01", "peer1", "peer1");
        List<ShareMessage> sent = host.received("peer1", 2);
        CancelServiceNotify quit = (CancelServiceNotify) sent.get(sent.size() - 1);
        assertEquals("task1", quit.taskId);
    }
}
