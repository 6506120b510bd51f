/*
 * Drives AndroidNavigationBroadcastReceiver with real broadcasts over an installed show fixture.
 * It checks which activity each navigation starts and with which page id. navigate() sends the
 * broadcast and drains the main looper so the receiver runs, then takes the started activity
 * intent. When that intent is a PageFragmentActivity, navigate() builds it before the next step.
 * Tests first mark the application as loaded. Without that, a navigation goes to
 * ApplicationLoaderActivity, which carries the requested one as a DecoratedIntent.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.gui.ChatWebViewActivity;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.permission.OnboardingActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.start.ShowFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidNavigationBroadcastReceiverTest {

    private ATouchApplication application;

    @Before
    public void installShow() throws Exception {
        // The Robolectric application must be an ATouchApplication. The tests expect the installed
        // show to know the pages exhibitors, products, vip and discover.
        application = (ATouchApplication) RuntimeEnvironment.getApplication();
        ShowFixture.installShow(application);
    }

    private void applicationLoaded() {
        // Both steps matter: the loader test sets only the preference and still gets the loader,
        // so it is setApplicationAsLoaded that lets navigation through.
        SherpaPreferences.open(application).setApplicationLoaderActivityFinished();
        application.setApplicationAsLoaded();
    }

    /**
     * Sends the navigation broadcast and shows the screen it opens.
     */
    private Intent navigate(Intent broadcast) {
        application.sendBroadcast(broadcast);
        // sendBroadcast only queues delivery, and idling the main looper runs the receiver before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(application).getNextStartedActivity();
        // Only page screens are actually created. The looper is idled again so anything queued by
        // their setup runs before the next navigation.
        if (started != null && PageFragmentActivity.class.getName().equals(started.getComponent().getClassName())) {
            Robolectric.buildActivity(PageFragmentActivity.class, started).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return started;
    }

    /**
     * Compares class names because the started intent names its component rather than holding a
     * class.
     */
    private static void assertOpens(Class<?> screen, String pageId, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(pageId, started.getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }

    @Test
    public void goToOpensThePageAndPreviousGoesBackThroughTheHistory() {
        applicationLoaded();
        assertOpens(PageFragmentActivity.class, "exhibitors", navigate(NavigationIntentFactory.buildGoToPageIntent(application, "exhibitors")));
        assertOpens(PageFragmentActivity.class, "products", navigate(NavigationIntentFactory.buildGoToPageIntent(application, "products")));
        assertEquals("products", application.getCurrentPageId());

        // This explicit intent to the receiver, with the GO_TO_PREVIOUS_PAGE action, is reused for
        // each step back. After exhibitors then products, going back opens exhibitors.
        Intent previous = new Intent(application, AndroidNavigationBroadcastReceiver.class);
        previous.setAction(NavigationIntentFactory.GO_TO_PREVIOUS_PAGE);
        assertOpens(PageFragmentActivity.class, "exhibitors", navigate(previous));
        // a page visited twice: back leaves its latest visit
        navigate(NavigationIntentFactory.buildGoToPageIntent(application, "products"));
        navigate(NavigationIntentFactory.buildGoToPageIntent(application, "exhibitors"));
        // Worked trace: exhibitors, products, back to exhibitors, products, exhibitors; going back
        // now opens products.
        assertOpens(PageFragmentActivity.class, "products", navigate(previous));

        // a page for one profile asks the visitor to sign in first
        navigate(NavigationIntentFactory.buildGoToPageIntent(application, "vip"));
        // navigate returned the intent started for "vip", so the sign-in page is the next started
        // intent and is read from the shadow directly.
        assertOpens(PageFragmentActivity.class, application.getString(R.string.login_required_page_id),
                shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void homeOnboardingChatAndSignInHaveTheirOwnScreens() {
        applicationLoaded();
        assertOpens(HomeActivity.class, "discover", navigate(NavigationIntentFactory.buildGoToHomePageIntent(application, "discover")));
        assertOpens(OnboardingActivity.class, "", navigate(NavigationIntentFactory.buildGoToOnboardingPageIntent(application)));
        // The chat URL travels in the same "targetParameterValue" extra that page parameters use.
        Intent chat = navigate(NavigationIntentFactory.buildGoToChatIntent(application, "http://127.0.0.1/chat/hall-a"));
        assertEquals(ChatWebViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("http://127.0.0.1/chat/hall-a", chat.getStringExtra("targetParameterValue"));
        Intent signIn = new Intent(application, AndroidNavigationBroadcastReceiver.class);
        signIn.setAction(NavigationIntentFactory.GO_TO_SIGN_IN_PAGE);
        assertOpens(PageFragmentActivity.class, application.getString(R.string.login_required_page_id), navigate(signIn));
    }

    @Test
    public void aNavigationBeforeTheApplicationIsLoadedGoesThroughTheLoader() {
        // Only the preference is set and setApplicationAsLoaded is not called, so the receiver
        // starts ApplicationLoaderActivity instead of the page.
        SherpaPreferences.open(application).setApplicationLoaderActivityFinished();
        Intent loader = navigate(NavigationIntentFactory.buildGoToPageIntent(application, "exhibitors"));

        assertEquals(ApplicationLoaderActivity.class.getName(), loader.getComponent().getClassName());
        // The deferred navigation is stored under the DecoratedIntent class's toString. Its
        // original intent still holds the requested page id.
        DecoratedIntent next = loader.getParcelableExtra(DecoratedIntent.class.toString());
        assertEquals("exhibitors", next.getOriginalIntent().getExtras().getString(NavigationIntentFactory.PAGE_KEY));
    }
}
