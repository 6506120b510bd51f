/*
 * Checks SplashScreenViewFlipper without and with a released show config: how many screens it
 * builds, and when it tells its listener that one full round of screens has been shown. The
 * listener counts rounds in repeats, which the test resets before building the second flipper.
 * Looper time is advanced in simulated milliseconds with waitFor.
 */
package com.syrivel.atouch.infrastructure.android.view.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syrivel.start.ShowFixture;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenViewFlipperTest {

    /**
     * Number of rounds reported through onAnimationRepeat by the listener that showSplashScreens
     * attaches.
     */
    private int repeats;

    @Before
    public void showWindows() {
        ShowFixture.showWindows();
    }

    @After
    public void restoreWindows() {
        ShowFixture.restoreWindows();
    }

    /**
     * Builds a flipper with a null attribute set, attaches the counting listener and makes it the
     * activity's content, so it sits in a visible window.
     */
    private SplashScreenViewFlipper showSplashScreens(Activity activity) {
        SplashScreenViewFlipper splash = new SplashScreenViewFlipper(activity, null);
        splash.setListener(new SplashScreenViewFlipper.Listener() {
            @Override
            public void onAnimationRepeat() {
                repeats++;
            }
        });
        activity.setContentView(splash);
        return splash;
    }

    private static void waitFor(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    @Test
    public void showsTheConfiguredImagesElseTheDefaultOneAndTellsWhenAllWereShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The image loader is a process-wide singleton, so it is initialised only if no earlier
        // test has done so.
        if (!ImageLoader.getInstance().isInited()) {
            // as the application does when it starts
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }

        // no config released yet: the default screen, for two seconds
        SplashScreenViewFlipper splash = showSplashScreens(activity);
        assertEquals(1, splash.getChildCount());
        // The default screen lasts 2000 ms, so there is no repeat at 1900 ms and one by 2100 ms.
        waitFor(1900);
        assertEquals(0, repeats);
        waitFor(200);
        assertEquals(1, repeats);

        // the sample show's two screens, shown 1.5 s and 1 s
        ShowFixture.installShow(activity);
        repeats = 0;
        splash = showSplashScreens(activity);
        assertEquals(2, splash.getChildCount());
        // Screens of 1500 ms and 1000 ms make a 2500 ms round, so there is none at 2400 ms and one
        // by 2600 ms.
        waitFor(2400);
        assertEquals(0, repeats);
        waitFor(200);
        assertEquals(1, repeats);
    }
}
