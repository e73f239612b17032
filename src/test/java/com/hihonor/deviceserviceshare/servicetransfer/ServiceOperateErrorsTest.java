/*
 * Drives five ServiceOperateActivity runs against one ServiceSharePeer, each with its own taskId,
 * and reads the peer's ServiceShareResult or StartServiceResult for each in turn. start hands a
 * request to the receiver side and returns the set-up controller. A run can then either deliver a
 * result to the intent the activity started or move the activity through its lifecycle.
 * shareResult also checks the taskId and a result of 1, so the results must arrive in run order.
 * The last run turns on activity checking, so the camera intent finds no app.
 */
package com.hihonor.deviceserviceshare.servicetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.privacy.ServiceSharePeer;
import common.types.Logger;
import ixrilix.protocol.ServiceShareResult;
import ixrilix.protocol.StartServiceResult;

/**
 * How a started service ends badly, each told to the peer with its code: 2403 no result (camera
 * cancelled, or a Lens result for another task), 2404 the camera left its file empty, 2405 the
 * activity went away while waiting, 2206 no camera app to start.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceOperateErrorsTest {
    @Test
    public void eachFailureIsToldToThePeer() throws Exception {
        ServiceSharePeer peer = new ServiceSharePeer();

        ServiceOperateActivity cancelled = start(peer, 0, "1700000000001").get();
        // The start itself succeeds with code 0; the failure comes only with the cancelled result.
        assertEquals(0, peer.next(StartServiceResult.class).errorCode);
        shadowOf(cancelled).receiveResult(startedFor(cancelled), Activity.RESULT_CANCELED, null);
        assertEquals(2403, shareResult(peer, "1700000000001"));
        assertTrue(cancelled.isFinishing());

        ServiceOperateActivity empty = start(peer, 1, "1700000000002").get();
        // RESULT_OK with no data, and nothing was written to the camera's file.
        shadowOf(empty).receiveResult(startedFor(empty), Activity.RESULT_OK, null);
        assertEquals(2404, shareResult(peer, "1700000000002"));

        ServiceOperateActivity otherTask = start(peer, 2, "1700000000003").get();
        // The result names task 1700000000999, not 1700000000003, so it counts as no result for
        // this task.
        shadowOf(otherTask).receiveResult(startedFor(otherTask), Activity.RESULT_OK,
                new Intent().putExtra("originFileUri", "content://x/y.json").putExtra("taskId", "1700000000999"));
        assertEquals(2403, shareResult(peer, "1700000000003"));

        ActivityController<ServiceOperateActivity> waiting = start(peer, 0, "1700000000004");
        // Destroyed before any result arrives.
        waiting.pause().stop().destroy();
        assertEquals(2405, shareResult(peer, "1700000000004"));

        // checkActivities(true) makes a start with no matching activity fail, so the camera intent
        // cannot resolve.
        shadowOf(peer.app).checkActivities(true);
        ServiceOperateActivity noCamera = start(peer, 0, "1700000000005").get();
        StartServiceResult failed;
        // Skips StartServiceResults left from earlier runs until the one for 1700000000005; the
        // loop also stops on null.
        do {
            failed = peer.next(StartServiceResult.class);
        } while (failed != null && !"1700000000005".equals(failed.taskId));
        assertEquals(2206, failed.errorCode);
        assertTrue(noCamera.isFinishing());
    }

    private static ActivityController<ServiceOperateActivity> start(ServiceSharePeer peer, int operationType,
            String taskId) throws Exception {
        Logger.startServiceToReceiver(peer.app, ServiceSharePeer.request(operationType, 2), taskId);
        // setup() runs the activity up to resumed, which sends the start result and starts the
        // camera or Lens for a result.
        ActivityController<ServiceOperateActivity> controller = Robolectric.buildActivity(
                ServiceOperateActivity.class, shadowOf(peer.app).getNextStartedActivity()).setup();
        return controller;
    }

    private static Intent startedFor(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static int shareResult(ServiceSharePeer peer, String taskId) throws Exception {
        // Fails unless the next ServiceShareResult is for taskId with result 1, then returns its
        // error code.
        ServiceShareResult result = peer.next(ServiceShareResult.class);
        assertEquals(taskId, result.taskId);
        assertEquals(1, result.result);
        return result.errorCode;
    }
}
