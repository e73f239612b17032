/*
 * Checks the rules of the control-center path through ControlCenterHost: connect requests per
 * business, failure and unreachable-node replies, hand-over to the control center, ignored bad
 * input, a disconnect with no session, and message routing by destination. The bus and DccAarApi's
 * static reply list live for the whole class, so the method order is fixed by name. Each test uses
 * its own peer name and reads replies only from the index it recorded first.
 */
package com.hihonor.controlcenter_aar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.controlcenter_aar.message.DccMessage;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ixrilix.protocol.ServiceShareRequest;
import ixrilix.protocol.StartServiceResult;

/** The rules the control-center card rests on: businesses, hand-over, failure replies, bad input. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ControlCenterRulesTest {
    /**
     * A new host is built per test but reuses the class-wide bus, which is why every test adds a
     * peer with a distinct name.
     */
    private final ControlCenterHost host = new ControlCenterHost();

    @Test
    public void ocrScanConnectAsksForOperationSixAndAFailedStartRepliesFail() throws Exception {
        host.bus.addPeer("peer2");
        // Operation 1 on the OCR scan business sends a request with operation type 6, where a
        // service-share connect sends 0.
        host.call(1, "crossOcrScanServiceShare", "localNode01", "peer2", "peer2");
        ServiceShareRequest request = (ServiceShareRequest) host.received("peer2", 1).get(0);
        assertEquals(6, request.operationType);
        assertEquals(1, request.dataSrcType);

        StartServiceResult failed = new StartServiceResult();
        failed.srcAppName = "com.hihonor.crossdeviceserviceshare";
        failed.sinkNodeId = "peer2";
        failed.operationType = 6;
        // Result 1 with error 2203 is passed back as retCode 2203 with errorType 4 and a non-empty
        // message.
        failed.result = 1;
        failed.errorCode = 2203;
        failed.dataSrcType = 1;
        // The reply count is recorded first, so resultReply skips replies left by earlier tests
        // and the ack (25).
        int start = DccAarApi.REPLIES.size();
        host.peerSends("peer2", failed);
        DccAarApi.Reply reply = ControlCenterHost.resultReply(start);
        assertEquals("crossOcrScanServiceShare", reply.serviceId);
        assertEquals(2203, reply.retCode);
        assertEquals(4, reply.errorType);
        assertFalse(reply.msg.isEmpty());
    }

    @Test
    public void connectToAnUnreachableNodeRepliesFailWithTheOpenError() throws Exception {
        int start = DccAarApi.REPLIES.size();
        // gone1 was never added as a peer, so the open fails and the reply carries the open error
        // 600005 for the business.
        host.call(1, "crossDeviceServiceShare", "localNode01", "gone1", "gone1");
        DccAarApi.Reply reply = ControlCenterHost.resultReply(start);
        assertEquals("crossDeviceServiceShare", reply.serviceId);
        assertEquals(600005, reply.retCode);
    }

    @Test
    public void roleSourceHandsTheBusinessToTheControlCenterAlsoWhenStartedWithABundle() throws Exception {
        host.bus.addPeer("peer3");
        Bundle bundle = new Bundle();
        bundle.putString("method", "callInnerBusiness");
        // The bundle is the same one call() builds, but here it arrives as the "bundle" extra of a
        // startCommand, not through executeCommand.
        bundle.putString("CallBusinessMessage", "{\"operation\":1,\"localBusinessId\":\"crossDeviceServiceShare\","
                + "\"localDeviceId\":\"localNode01\",\"remoteDeviceId\":\"peer3\","
                + "\"roleSourceDeviceId\":\"localNode01\",\"timestamp\":\"7\"}");
        Robolectric.buildService(DccAarService.class, new Intent().putExtra("bundle", bundle)).create()
                .startCommand(0, 1);
        ControlCenterHost.idle();
        // The role source is the local node, so the business is handed to the control center as a
        // distributed call to peer3 and nothing goes to peer3 itself.
        assertEquals("peer3", DccAarApi.DISTRIBUTED_CALLS.get(0).getRemoteDeviceId());
        assertTrue(host.received("peer3", 0).isEmpty());
    }

    @Test
    public void malformedJsonUnknownBusinessAndUnknownMethodSendNothing() throws Exception {
        host.bus.addPeer("peer4");
        int replies = DccAarApi.REPLIES.size();
        // Truncated JSON is still answered true, but adds no reply.
        assertTrue(host.command("callInnerBusiness", "CallBusinessMessage", "{\"operation\":1,"));
        assertEquals(replies, DccAarApi.REPLIES.size());
        assertTrue(host.command("noSuchMethod", "CallBusinessMessage", "{}"));
        // An unknown business gets only the ack (25) and sends nothing to the peer.
        host.call(1, "otherBusiness", "localNode01", "peer4", "peer4");
        assertEquals(25, DccAarApi.REPLIES.get(replies).retCode);
        assertTrue(host.received("peer4", 0).isEmpty());
    }

    @Test
    public void aCardDisconnectInAFreshProcessQuitsLocallyAndLeavesConnectWorking() throws Exception {
        host.bus.addPeer("peer5");
        // Events are cleared so that the scan below sees only this test's reports.
        HiViewEx.clearReportedEvents();
        // A disconnect with no session to peer5 returns true, reports error 2306 within about 1 s
        // and sends nothing; the connect that follows still sends a request, so the failed quit
        // does not block it.
        assertTrue(host.call(0, "crossDeviceServiceShare", "localNode01", "peer5", "peer5"));
        boolean reported = false;
        for (int i = 0; i < 50 && !reported; i++) {
            Thread.sleep(20);
            for (HiViewEx.HiEvent event : HiViewEx.getReportedEvents()) {
                reported |= event.payload.optInt("errorCode") == 2306;
            }
        }
        assertTrue(reported);
        assertTrue(host.received("peer5", 0).isEmpty());
        host.call(1, "crossDeviceServiceShare", "localNode01", "peer5", "peer5");
        assertTrue(host.received("peer5", 1).get(0) instanceof ServiceShareRequest);
    }

    @Test
    public void businessMessageReachesOnlyTheListenerOfItsDestination() throws Exception {
        List<DccMessage> heard = new ArrayList<>();
        // The listener is keyed by business id, so only messages whose destBusinessId is this
        // business reach heard.
        DccAarApi.getBusinessMsgListenerMap().put("crossDeviceServiceShare", heard::add);
        host.command("onBusinessMsgReceived", "DccMessage",
                "{\"destBusinessId\":\"crossDeviceServiceShare\",\"content\":\"hello\"}");
        // No listener is registered for "other", so this message adds nothing and heard keeps its
        // single entry.
        host.command("onBusinessMsgReceived", "DccMessage", "{\"destBusinessId\":\"other\",\"content\":\"x\"}");
        assertEquals(1, heard.size());
        assertEquals("crossDeviceServiceShare", heard.get(0).getDestBusinessId());
    }
}
