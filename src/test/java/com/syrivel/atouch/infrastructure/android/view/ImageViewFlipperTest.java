/*
 * Checks that ImageViewFlipper keeps each child on screen for the flip interval that was set when
 * that child was added, not one interval for all children. The test sets an interval before each
 * addView, then advances the main looper in simulated time and reads the displayed child.
 */
package com.syrivel.atouch.infrastructure.android.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageViewFlipperTest {

    // A flipper only runs in a visible window.
    private static final String WINDOWS_VISIBLE = "robolectric.areWindowsMarkedVisible";

    @Before
    public void showWindows() {
        // Set before each test builds its activity and cleared afterwards, so other tests keep
        // Robolectric's default.
        System.setProperty(WINDOWS_VISIBLE, "true");
    }

    @After
    public void restoreWindows() {
        System.clearProperty(WINDOWS_VISIBLE);
    }

    @Test
    public void eachChildStaysForItsOwnDisplayTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageViewFlipper flipper = new ImageViewFlipper(activity);
        flipper.setFlipInterval(1000);
        flipper.addView(new View(activity));
        flipper.setFlipInterval(3000);
        flipper.addView(new View(activity));
        activity.setContentView(flipper);
        flipper.startFlipping();

        // Timeline: child 0 stays 1000 ms, so child 1 shows at 1100 ms. Child 1 stays 3000 ms, so
        // it is still shown at 3100 ms. At 4100 ms the flipper has wrapped back to child 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, flipper.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, flipper.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, flipper.getDisplayedChild());
    }
}
