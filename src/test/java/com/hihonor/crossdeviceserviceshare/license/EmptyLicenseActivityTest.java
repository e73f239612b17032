/*
 * Builds EmptyLicenseActivity through create, start and resume, and checks that it is not
 * finishing afterwards, so the screen stays open.
 */
package com.hihonor.crossdeviceserviceshare.license;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyLicenseActivityTest {
    @Test
    public void opens() {
        assertFalse(Robolectric.buildActivity(EmptyLicenseActivity.class).setup().get().isFinishing());
    }
}
