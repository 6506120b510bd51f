/*
 * Runs InternalWebView against two local stub servers. One is a login server with sample accounts;
 * the other serves stubs/www and checks private pages against that login server. Both bind fixed
 * ports, so they start before and stop after each test. Each test builds the view from an XML item
 * and triggers loading with a visibility change. It then reads the loaded URL and the web clients
 * from Robolectric shadows. The cases are authenticated URLs with and without a logged user, an
 * application link handed to UrlReceiver, reloading after an offline error, and the file chooser
 * in a FragmentActivity.
 */
package com.syrivel.infrastructure.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebViewClient;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.service.user.authentication.PreferencesLoginDataWriter;
import com.syrivel.atouch.infrastructure.android.application.event.OnVisibilityChanged;
import com.syrivel.infrastructure.http.HttpResponseWrapper;
import com.syrivel.infrastructure.http.HttpUtils;
import com.syrivel.infrastructure.android.broadcastreceiver.UrlReceiver;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.stubs.login.LoginServer;
import com.syrivel.stubs.pages.PageServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InternalWebViewTest {

    /**
     * A private page on the page server's port; when auth is true the view appends the credentials
     * to it as query parameters.
     */
    private static final String PAGE = "http://127.0.0.1:8703/private/myvisit";

    private LoginServer loginServer;
    private PageServer pageServer;

    @Before
    public void startServers() throws Exception {
        loginServer = new LoginServer(8711, LoginServer.sampleAccounts()).start();
        // The page server is given the login server so it can check the credentials sent with page
        // requests.
        pageServer = new PageServer(8703, new File("stubs/www"), loginServer).start();
    }

    @After
    public void stopServers() {
        // The page server holds the login server, so it is stopped first.
        pageServer.stop();
        loginServer.stop();
    }

    @Test
    public void authenticatedWebViewLoadsThePageWithTheLoggedUsersCredentials() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XMLNode item = XMLNode.parse(new ByteArrayInputStream(
                ("<item type=\"webview\" src=\"" + PAGE + "\" auth=\"true\"/>").getBytes(StandardCharsets.UTF_8)));

        InternalWebView guestView = new InternalWebView(activity, item);
        // The view loads its URL once it is made visible; the shadow records the last URL loaded.
        guestView.onVisibilityChanged(new OnVisibilityChanged(true));
        String guestUrl = shadowOf(guestView).getLastLoadedUrl();
        // With no logged user, both credential parameters are present but empty, and the page
        // server answers that with 401.
        assertEquals(PAGE + "?confirmationNumber=&zipCode=", guestUrl);
        assertEquals(401, HttpUtils.getData(guestUrl).statusCode);

        // Marks a user as logged in the preferences read by the next view built; the at sign in
        // the login is percent-encoded as %40 in the query.
        new PreferencesLoginDataWriter(activity, "ann@example.com", "visit2017").markAsLogged();
        InternalWebView userView = new InternalWebView(activity, item);
        userView.onVisibilityChanged(new OnVisibilityChanged(true));
        String userUrl = shadowOf(userView).getLastLoadedUrl();
        assertEquals(PAGE + "?confirmationNumber=ann%40example.com&zipCode=visit2017", userUrl);
        HttpResponseWrapper page = HttpUtils.getData(userUrl);
        assertEquals(200, page.statusCode);
        assertTrue(page.content.contains("Welcome, Ann Lee"));

        // a tapped application link goes to the application's link receiver, which opens its page
        assertTrue(shadowOf(userView).getWebViewClient().shouldOverrideUrlLoading(userView, "pga2017://exhibitordetail/2"));
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent link = sent.get(sent.size() - 1);
        // The package manager must resolve that broadcast to UrlReceiver; the test then calls
        // onReceive itself and idles the main looper so the receiver's posted work runs.
        List<ResolveInfo> receivers = activity.getPackageManager().queryBroadcastReceivers(link, 0);
        assertEquals(UrlReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new UrlReceiver().onReceive(activity.getApplication(), link);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver's navigation intent is now the newest broadcast, and its page key is the
        // host part of the tapped link.
        assertEquals("exhibitordetail", sent.get(sent.size() - 1).getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }

    @Test
    public void aPageThatFailedOfflineIsLoadedAgainWhenShownAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XMLNode item = XMLNode.parse(new ByteArrayInputStream(
                ("<item type=\"webview\" src=\"" + PAGE + "\" auth=\"false\"/>").getBytes(StandardCharsets.UTF_8)));
        InternalWebView view = new InternalWebView(activity, item);
        view.onVisibilityChanged(new OnVisibilityChanged(true));
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());

        // A host-lookup error makes the view show about:blank; the next visibility change loads
        // the original page again, so a page that failed offline is retried.
        shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
        view.onVisibilityChanged(new OnVisibilityChanged(true));
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aFileInputOfAPageInAFragmentActivityGetsThePickedImage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XMLNode item = XMLNode.parse(new ByteArrayInputStream(
                ("<item type=\"webview\" src=\"" + PAGE + "\" auth=\"false\"/>").getBytes(StandardCharsets.UTF_8)));
        InternalWebView view = new InternalWebView(activity, item);
        view.onVisibilityChanged(new OnVisibilityChanged(true));
        // A one-element array lets the callback lambda store the URIs, since a lambda can only
        // capture effectively final locals.
        Uri[][] picked = new Uri[1][];
        // Returning true means the view took the file request; it starts a chooser for a result
        // from the hosting activity.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> picked[0] = uris, null));

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Delivering RESULT_OK with the image URI as data reaches the chooser callback, so the
        // FragmentActivity host passes the result back to the view.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked[0][0]);
    }
}
