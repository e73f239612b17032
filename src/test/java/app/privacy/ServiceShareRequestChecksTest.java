/*
 * Walks one peer through each refusal a service request can get, reading the code from the
 * StartServiceResult the app sends back. Every call to the answer helper asserts result 1, task id
 * "0" and no started activity, so each case differs only in its code. The capability property is
 * lowered and restored around the first two cases, and the provider offers a single page. A
 * foreground camera process is installed for one case, and a final accepted request makes the next
 * one fail as occupied.
 */
package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.lens.provider.LensSupportProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import ixrilix.protocol.ServiceQueryRequest;
import ixrilix.protocol.ServiceQueryResponse;
import ixrilix.protocol.StartServiceResult;

/**
 * The checks a peer's request must pass, each answered with its own code: 2201 service share not
 * supported (a query then gets no answer at all), 2203 unknown operation, 2207 Lens page not offered, 2205 target app in front,
 * 2204 another service running (naming its operation).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceShareRequestChecksTest {
    @Test
    public void eachFailedCheckIsAnsweredWithItsCode() throws Exception {
        ServiceSharePeer peer = new ServiceSharePeer();
        Robolectric.buildContentProvider(LensSupportProvider.class).create(LensSupportProvider.AUTHORITY).get()
                .setSupportPages(Arrays.asList("ValvoNoModePage"));

        // With "1,7" instead of the "1,8" that ServiceSharePeer sets, the request is refused with
        // 2201 and the query gets no response at all. The property is restored before the
        // remaining checks.
        SystemPropertiesEx.set("msc.super_device.capability_level", "1,7");
        assertEquals(2201, answer(peer, 0));
        ServiceQueryRequest query = new ServiceQueryRequest();
        query.srcNodeId = ServiceSharePeer.PEER;
        query.srcAppName = "com.hihonor.crossdeviceserviceshare";
        peer.send(query);
        assertNull(peer.next(ServiceQueryResponse.class));
        SystemPropertiesEx.set("msc.super_device.capability_level", "1,8");
        assertEquals(2203, answer(peer, 9));
        // Operation 3 is refused with 2207, and the provider here was given only the one page,
        // "ValvoNoModePage".
        assertEquals(2207, answer(peer, 3));

        ActivityManager.RunningAppProcessInfo camera = new ActivityManager.RunningAppProcessInfo(
                "com.hihonor.camera", 1234, new String[] {"com.hihonor.camera"});
        camera.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager activityManager = (ActivityManager) peer.app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setProcesses(Collections.singletonList(camera));
        assertEquals(2205, answer(peer, 1));
        // The process list is emptied so the camera process no longer affects later requests.
        shadowOf(activityManager).setProcesses(Collections.emptyList());

        // Operation 2 is accepted and its activity is started but never finished, so the photo
        // request after it finds another service running and gets 2204 with that operation in
        // extraInfo.
        peer.send(ServiceSharePeer.request(2, 2));
        assertEquals(ServiceSharePeer.PEER, shadowOf(peer.app).getNextStartedActivity().getStringExtra("srcNodeId"));
        peer.send(ServiceSharePeer.request(0, 2));
        StartServiceResult occupied = peer.next(StartServiceResult.class);
        assertEquals(2204, occupied.errorCode);
        assertEquals("{\"occupiedServiceType\":2}", occupied.extraInfo);
        assertNull(shadowOf(peer.app).getNextStartedActivity());
    }

    private static int answer(ServiceSharePeer peer, int operationType) throws Exception {
        peer.send(ServiceSharePeer.request(operationType, 2));
        StartServiceResult result = peer.next(StartServiceResult.class);
        assertEquals(1, result.result);
        assertEquals("0", result.taskId);
        assertNull(shadowOf(peer.app).getNextStartedActivity());
        return result.errorCode;
    }
}
