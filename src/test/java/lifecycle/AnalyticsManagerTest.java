/*
 * Acquires two business names, then releases them one at a time, advancing the manager's handler
 * looper two minutes after each release. The process is killed only after the second release, so
 * the manager must wait until every holder has released, and its delay before the kill must be at
 * most two minutes.
 */
package lifecycle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
    @Test
    public void processEndsOnlyWhenTheLastBusinessIsReleased() {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        manager.acquire("networkShare");
        manager.acquire("zenroTixSetting");
        manager.release("networkShare");
        shadowOf(manager.handler.getLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        manager.release("zenroTixSetting");
        shadowOf(manager.handler.getLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
