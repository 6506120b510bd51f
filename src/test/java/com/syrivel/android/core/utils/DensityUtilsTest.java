/*
 * Checks DensityUtils under Robolectric screen qualifiers: the density name it reports, and the
 * density prefix it puts on image file names.
 */
package com.syrivel.android.core.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Image names carry the density qualifier of the screen they are made for.
 */
@RunWith(RobolectricTestRunner.class)
public class DensityUtilsTest {

    @Test
    public void imagePathsGetTheScreenDensityOnce() {
        RuntimeEnvironment.setQualifiers("xhdpi");
        Context context = RuntimeEnvironment.getApplication();

        assertEquals("xhdpi", DensityUtils.getScreenDensityAsString(context));
        // "xhdpi_" goes on the file name after the last slash, and the directories are kept.
        assertEquals("splash/en_US/xhdpi_splash1.png",
                DensityUtils.resolveImageUrlAccordingScreenDensity(context, "splash/en_US/splash1.png"));
        // A name that already has the prefix is returned unchanged, not prefixed twice.
        assertEquals("splash/xhdpi_splash1.png",
                DensityUtils.resolveImageUrlAccordingScreenDensity(context, "splash/xhdpi_splash1.png"));
        assertEquals("xhdpi_splash1.png", DensityUtils.resolveImageUrlAccordingScreenDensity(context, "splash1.png"));

        // The qualifiers change mid-test, and the same context then reports the new density.
        RuntimeEnvironment.setQualifiers("ldpi");
        assertEquals("ldpi", DensityUtils.resolveResolution(context));
    }
}
