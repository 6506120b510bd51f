/*
 * Drives ApplicationLoaderActivity under Robolectric through a cold start and checks which screen
 * it opens next. That is home by default, the page of a decorated navigation intent carried on the
 * launch intent, or onboarding when notifications are off. Each test builds and sets up the
 * loader, then waitForTheNextScreen advances the main looper in simulated time until the loader
 * finishes and reads the activity it started. ShowFixture marks windows visible before each test
 * and restores them after, because a flipper only runs in a visible window.
 */
package com.syrivel.atouch.infrastructure.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.updater.service.infrastructure.service.DownloadService;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.view.splashscreen.SplashScreenViewFlipper;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.permission.OnboardingActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ConsumerDecoratedIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.start.ShowFixture;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ApplicationLoaderActivityTest {

    /**
     * Taken from Robolectric in showWindows and cast to ATouchApplication, so the tests can ask
     * about its loading state.
     */
    private ATouchApplication application;

    @Before
    public void showWindows() {
        application = (ATouchApplication) RuntimeEnvironment.getApplication();
        ShowFixture.showWindows();
    }

    @After
    public void restoreWindows() {
        ShowFixture.restoreWindows();
    }

    @Test
    public void coldStartShowsTheSplashScreensThenHome() throws Exception {
        // the registered start-up tasks put the show in place: the splash config read next,
        // the show database, and the download service is told the application started
        ActivityController<ApplicationLoaderActivity> loader = Robolectric.buildActivity(ApplicationLoaderActivity.class).setup();
        // The show put in place by the start-up tasks has two splash screens, so the flipper has
        // two children. Without a released config it shows a single default screen, as
        // SplashScreenViewFlipperTest checks.
        SplashScreenViewFlipper splash = loader.get().findViewById(R.id.rotative_splashscreen);
        assertEquals(2, splash.getChildCount());
        assertTrue(DatabaseService.databaseIsLoaded(application));
        List<String> services = new ArrayList<String>();
        // Drains every service start recorded by the shadow application. An explicit intent is
        // named by its component class and an implicit one by its action, so the whole list can
        // appear in the failure message.
        for (Intent service = shadowOf(application).getNextStartedService(); service != null; service = shadowOf(application).getNextStartedService()) {
            services.add(service.getComponent() == null ? service.getAction() : service.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(DownloadService.class.getName()));

        Intent next = waitForTheNextScreen(loader);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The loader finishes itself once it hands over to the next screen, and
        // waitForTheNextScreen stops polling on that.
        assertTrue(loader.get().isFinishing());
        assertTrue(application.applicationLoaded());
    }

    @Test
    public void aNavigationRidingOnTheLaunchIsProcessedAfterLoading() throws Exception {
        Intent launch = NavigationIntentFactory.buildApplicationLoadIntent(application);
        Intent goToPage = NavigationIntentFactory.buildGoToPageTabIntent(application, "exhibitors", null);
        // The navigation rides on the launch intent as an extra keyed by the toString of the
        // DecoratedIntent class. After loading, the loader starts that page instead of home.
        launch.putExtra(DecoratedIntent.class.toString(), new ConsumerDecoratedIntent(goToPage));
        ActivityController<ApplicationLoaderActivity> loader = Robolectric.buildActivity(ApplicationLoaderActivity.class, launch).setup();

        Intent next = waitForTheNextScreen(loader);

        assertEquals(PageFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("exhibitors", next.getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }

    @Test
    public void withNotificationsOffTheFirstStartGoesToOnboarding() throws Exception {
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled in the shadow notification manager, the first start goes to
        // onboarding rather than home.
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<ApplicationLoaderActivity> loader = Robolectric.buildActivity(ApplicationLoaderActivity.class).setup();

        assertEquals(OnboardingActivity.class.getName(), waitForTheNextScreen(loader).getComponent().getClassName());
    }

    /**
     * Turns the splash screens and waits for the start-up tasks, until the loader starts the
     * next screen.
     */
    private Intent waitForTheNextScreen(ActivityController<ApplicationLoaderActivity> loader) throws InterruptedException {
        // At most 200 rounds of 100 ms of looper time, up to 20 s simulated. The 10 ms real sleep
        // gives background start-up work time to progress between rounds.
        for (int i = 0; i < 200 && !loader.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Returns the oldest started activity not yet taken from the shadow application's queue,
        // which is the screen the loader handed over to. It is null if the loader never started
        // one.
        return shadowOf(application).getNextStartedActivity();
    }
}
