/*
 * Hands each screen's outgoing intent on to build the next one. The activity that the loader
 * starts becomes the home activity, and the activity started in answer to the GO_TO broadcast
 * becomes the page activity. Simulated time moves only through idle(), which advances the paused
 * main looper by a set duration. record() numbers the screens in call order through the shared
 * screen counter, so the file names follow the order of the record calls.
 */
package com.syrivel.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * Starts the application the way the launcher does and goes through its first screens: the
 * splash screen, the home page, its drawer, a page opened by a GO_TO broadcast and the home page
 * again after going back. Each screen leaves a screenshot and a dump of its view tree in
 * target/start; the screenshots need Robolectric's native graphics, which the start profile sets
 * where they run (not on Arm Linux). Run it with {@code mvn -B test -Pstart} (README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ApplicationStart {

    private static final File OUTPUT = new File("target/start");

    private final ATouchApplication application = (ATouchApplication) RuntimeEnvironment.getApplication();

    private int screen;

    @Test
    public void start() throws Exception {
        OUTPUT.mkdirs();
        // Uses the package's launch intent, so the loader starts through its manifest entry.
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        ActivityController<ApplicationLoaderActivity> loader = Robolectric.buildActivity(ApplicationLoaderActivity.class, launcher).setup();
        idle(500);
        record(loader.get(), "splash");
        // Waits at most 300 rounds of 100 ms of looper time, 30 s in all, for the loader to
        // finish; the 10 ms real sleep gives work off the main thread wall-clock time. If the
        // loader never finishes, the loop simply ends.
        for (int i = 0; i < 300 && !loader.get().isFinishing(); i++) {
            idle(100);
            Thread.sleep(10);
        }
        // The activity the loader started is taken as the home intent.
        Intent homeIntent = shadowOf(application).getNextStartedActivity();
        // The loader is taken through the rest of its lifecycle before the home activity is built.
        loader.pause().stop().destroy();

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        idle(1000);
        record(home.get(), "home");
        DrawerLayout drawer = home.get().findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        idle(1000);
        record(home.get(), "home-drawer");
        drawer.closeDrawers();
        idle(1000);

        // The GO_TO broadcast for the exhibitors page leads to the page activity being started,
        // and that activity's intent is read back.
        application.sendBroadcast(NavigationIntentFactory.buildGoToPageIntent(application, "exhibitors"));
        idle(100);
        Intent pageIntent = shadowOf(application).getNextStartedActivity();
        // Home is paused and stopped but not destroyed, so it can be restarted after going back.
        home.pause().stop();
        ActivityController<PageFragmentActivity> page = Robolectric.buildActivity(PageFragmentActivity.class, pageIntent).setup();
        idle(1000);
        record(page.get(), "exhibitors");

        // Going back is replayed by hand on both controllers: the page is torn down, then home is
        // restarted and resumed.
        page.get().onBackPressed();
        page.pause().stop().destroy();
        home.restart().start().resume();
        idle(1000);
        record(home.get(), "home-again");
    }

    private static void idle(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    /**
     * Writes the screenshot and the view tree of the activity's window.
     */
    private void record(Activity activity, String name) throws IOException {
        screen++;
        // Screen 3, home-drawer, gives the prefix 03-home-drawer, hence 03-home-drawer.txt and
        // 03-home-drawer.png.
        String prefix = String.format("%02d-%s", screen, name);
        View decor = activity.getWindow().getDecorView();
        // The screenshot is written only in native graphics mode; the view tree dump is written in
        // every mode.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            screenshot(decor, prefix);
        }
        PrintWriter tree = new PrintWriter(new File(OUTPUT, prefix + ".txt"), "UTF-8");
        try {
            dump(tree, decor, "");
        } finally {
            tree.close();
        }
    }

    private static void screenshot(View decor, String prefix) throws IOException {
        // The bitmap takes the decor's laid-out size; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        OutputStream png = new FileOutputStream(new File(OUTPUT, prefix + ".png"));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        } finally {
            png.close();
        }
    }

    private static void dump(PrintWriter tree, View view, String indent) {
        // A gone view is skipped together with its whole subtree; an invisible one is still
        // printed and marked invisible.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                line.append(" #").append(view.getId());
            }
        }
        // Position is relative to the parent and size is in pixels: left 0, top 48, 360 by 592
        // prints [0,48 360x592].
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() == View.INVISIBLE) {
            line.append(" invisible");
        }
        // Text is printed in quotes only when it is not empty, for any TextView subclass as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        tree.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of children is indented by two more spaces.
                dump(tree, ((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
