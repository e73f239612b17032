package app.privacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.hihonor.lens.provider.LensSupportProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ixrilix.protocol.ServiceQueryRequest;
import ixrilix.protocol.ServiceQueryResponse;

/**
 * A peer asks which services this device offers; the Lens app's pages are added to the
 * photo and video services. The Lens provider is still loading at first, so the app asks again;
 * a Lens app that stops answering while it loads leaves the photo and video services alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PeerServiceQueryTest {
    @Test
    public void queryIsAnsweredWithTheLensPages() throws Exception {
        ServiceSharePeer peer = new ServiceSharePeer();
        LensSupportProvider lens = Robolectric.buildContentProvider(LensSupportProvider.class)
                .create(LensSupportProvider.AUTHORITY).get();
        lens.setSupportPages(Arrays.asList("TableExtractModePage", "ValvoNoModePage", "OtherPage"));
        // The provider answers "loading" twice, so the app must ask at least three times to get
        // the pages.
        lens.setLoadingAnswers(2);

        ServiceQueryRequest query = new ServiceQueryRequest();
        query.srcNodeId = ServiceSharePeer.PEER;
        query.srcAppName = "com.hihonor.crossdeviceserviceshare";
        query.srcAppProcessId = 7;
        query.srcDevType = "PAD";
        peer.send(query);

        ServiceQueryResponse response = peer.next(ServiceQueryResponse.class);
        // Beyond 0 and 1, the three listed pages add the two ids 2 and 4.
        assertArrayEquals(new int[] {0, 1, 2, 4}, response.serviceIdArray);
        // The process id and app name are echoed back from the query.
        assertEquals(7, response.srcAppProcessId);
        assertEquals("com.hihonor.crossdeviceserviceshare", response.srcAppName);

        // A new provider under the same authority replaces the first one for the second query.
        Robolectric.buildContentProvider(StoppedLens.class).create(LensSupportProvider.AUTHORITY).get()
                .setLoadingAnswers(1);
        peer.send(query);
        // With no answer after loading, only 0 and 1 remain and a response is still sent.
        assertArrayEquals(new int[] {0, 1}, peer.next(ServiceQueryResponse.class).serviceIdArray);
    }

    /** A Lens app stopped while it loads: "not valid" first, then no answer at all. */
    public static class StoppedLens extends LensSupportProvider {
        private int calls;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The first call gets the superclass's "loading" answer; every later call gets null.
            return calls++ == 0 ? super.call(method, arg, extras) : null;
        }
    }
}
