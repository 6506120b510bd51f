/*
 * Checks the two ways a link becomes a smart action. A VIEW intent on the show's scheme goes
 * through UrlReceiverActivity, which starts the page and finishes itself. A smart-action intent is
 * resolved to UrlReceiver by the package manager and then handed to a new receiver. In both cases,
 * the started page's intent carries the page key from the link's path.
 */
package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.broadcastreceiver.UrlReceiver;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.start.ShowFixture;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlReceiverActivityTest {

    @Test
    public void aLinkOrASmartActionBroadcastRunsItsSmartAction() throws Exception {
        ATouchApplication application = (ATouchApplication) RuntimeEnvironment.getApplication();
        ShowFixture.installShow(application);
        SherpaPreferences.open(application).setApplicationLoaderActivityFinished();
        // The show is installed, with its loader finished and the application marked loaded,
        // before any link is opened.
        application.setApplicationAsLoaded();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pga2017://openpage/exhibitors"));
        UrlReceiverActivity bridge = Robolectric.buildActivity(UrlReceiverActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge activity finishes itself once the page has been started.
        assertTrue(bridge.isFinishing());
        Intent opened = shadowOf(application).getNextStartedActivity();
        assertEquals(PageFragmentActivity.class.getName(), opened.getComponent().getClassName());
        // The page key is the part of the link after openpage/, with its case kept.
        assertEquals("exhibitors", opened.getStringExtra(NavigationIntentFactory.PAGE_KEY));

        // Robolectric hands a broadcast to the manifest's receivers by action alone, so it is
        // delivered to the receiver the package manager resolves it to, as Android does.
        Intent smartAction = NavigationIntentFactory.newSmartActionIntent("openpage/products", application);
        List<ResolveInfo> receivers = application.getPackageManager().queryBroadcastReceivers(smartAction, 0);
        // Exactly one receiver matches the smart-action intent, and it is UrlReceiver.
        assertEquals(1, receivers.size());
        assertEquals(UrlReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Delivered to the resolved receiver directly; after idling, the next started activity
        // carries the page key products.
        new UrlReceiver().onReceive(application, smartAction);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("products", shadowOf(application).getNextStartedActivity().getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }
}
