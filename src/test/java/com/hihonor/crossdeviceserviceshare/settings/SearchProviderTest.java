/*
 * Calls the search content provider through the resolver and reads IS_SUPPORT from the returned
 * Bundle. The capability property is changed between calls to see how the answer follows it.
 */
package com.hihonor.crossdeviceserviceshare.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.net.Uri;

import com.hihonor.android.os.SystemPropertiesEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings search asks the provider whether the camera-share entry is shown. */
@RunWith(RobolectricTestRunner.class)
public class SearchProviderTest {
    private static final Uri SEARCH = Uri.parse("content://com.hihonor.crossdeviceserviceshare.search");

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void settingsSearchIsToldOnlyLevelSevenSupportsTheEntry() {
        SystemPropertiesEx.set("msc.super_device.capability_level", "1,7,8");
        // With levels 1,7,8 the list contains 7, so the resource check answers true.
        assertTrue(resolver.call(SEARCH, "checkResIsSupportToSearch", "camera", null).getBoolean("IS_SUPPORT"));
        SystemPropertiesEx.set("msc.super_device.capability_level", "17,8");
        // With 17,8 there is no exact 7, and 17 does not count for it. The default of true passed
        // to getBoolean means a missing key would also fail this check.
        assertFalse(resolver.call(SEARCH, "checkMenuIsSupportToShow", "camera", null).getBoolean("IS_SUPPORT", true));
        // other methods, or an empty arg, get null
        assertNull(resolver.call(SEARCH, "other", "camera", null));
        assertNull(resolver.call(SEARCH, "checkResIsSupportToSearch", "", null));
    }
}
