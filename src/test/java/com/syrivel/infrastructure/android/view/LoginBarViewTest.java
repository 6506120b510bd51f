/*
 * Drives the login bar end to end against the stub login server. Tapping the bar opens the login
 * page, the login template's JavaScript bridge submits the form, and the outcomes show as toasts.
 * After a good login, the bar shows the user's name, the on icon and Sign out, and a full sync is
 * started. Tapping Sign out starts a logout sync, and the user stays logged until that sync is
 * reported finished. Sync completion is simulated by posting OnUserDataSyncFinishedEvent on the
 * application bus.
 */
package com.syrivel.infrastructure.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.event.OnUserDataSyncFinishedEvent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.intent.SynchronizerIntentFactory;
import com.syrivel.infrastructure.android.view.template.TemplateWebView;
import com.syrivel.infrastructure.android.view.template.js.JavascriptInterface;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.stubs.login.LoginServer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign in from the login bar through the login page and the login server, then sign out after the
 * logout sync.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBarViewTest {

    private LoginServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server on a fixed port, stopped after the test so the next one
        // can bind it again.
        server = new LoginServer(8711, LoginServer.sampleAccounts()).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInThroughTheLoginPageThenSignOutAfterTheLogoutSync() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LoginBarView bar = new LoginBarView(page, node("<item type=\"login\"/>"));
        page.setContentView(bar);
        TextView user = (TextView) bar.findViewById(R.id.user);
        TextView button = (TextView) bar.findViewById(R.id.sign_button);
        assertEquals("Guest", user.getText().toString());
        assertEquals("Sign in", button.getText().toString());
        // assertSame holds because the bar and this helper both load through the application's
        // BitmapCache, which returns the kept bitmap.
        assertSame(icon(application, R.string.icone_profile_45x45_off), icon(bar));

        button.performClick();
        // The sign button starts the login page activity, identified by the page id extra; the
        // test builds an activity from that intent to host the form.
        Intent loginPage = shadowOf(application).getNextStartedActivity();
        assertEquals(application.getString(R.string.login_required_page_id), loginPage.getStringExtra(NavigationIntentFactory.PAGE_KEY));

        Activity loginActivity = Robolectric.buildActivity(Activity.class, loginPage).setup().get();
        // The template web view exposes its JavascriptInterface under the name bridge, and the
        // test calls submit on it directly as the page's script would.
        JavascriptInterface form = (JavascriptInterface) shadowOf(new TemplateWebView(loginActivity, node("<item type=\"template\" templateId=\"login\"/>")))
                .getJavascriptInterface("bridge");
        // A wrong password is reported by a toast and leaves the user logged out; await polls
        // because the login answer arrives asynchronously.
        form.submit("login", login("ann@example.com", "wrong"));
        await(application.getString(R.string.login_message_bad_credential));
        assertFalse(LoginService.isUserLogged(application));

        form.submit("login", login("ann@example.com", "visit2017"));
        await(application.getString(R.string.login_message_success));
        // Idling runs the queued main-thread work that finishes the login activity and refreshes
        // the bar.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loginActivity.isFinishing());
        assertEquals("Ann Lee", user.getText().toString());
        assertEquals("Sign out", button.getText().toString());
        assertSame(icon(application, R.string.icone_profile_45x45_on), icon(bar));
        // startedService skips the other services started by the login until it finds the
        // full-sync action.
        assertNotNull(startedService(application, SynchronizerIntentFactory.buildFullSync(application)));

        button.performClick();
        Intent logoutSync = startedService(application, SynchronizerIntentFactory.buildLogout(application));
        assertNotNull(logoutSync);
        // Tapping Sign out only starts the logout sync; the user stays logged until syncFinished
        // reports it succeeded.
        assertTrue(LoginService.isUserLogged(application));
        syncFinished(logoutSync, true);
        assertFalse(LoginService.isUserLogged(application));
        assertEquals("Guest", user.getText().toString());

        // the logout sync fails and the user forces the logout: signing in again before the
        // clear-data sync ends keeps the user signed in
        signInAgain(button, form);
        button.performClick();
        // A failed logout sync shows a dialog, and its positive button forces the logout, which
        // starts the clear-data sync and logs the user out at once.
        syncFinished(startedService(application, SynchronizerIntentFactory.buildLogout(application)), false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent clearData = startedService(application, SynchronizerIntentFactory.buildDeleteSync(application));
        assertNotNull(clearData);
        assertFalse(LoginService.isUserLogged(application));
        assertEquals("Guest", user.getText().toString());
        signInAgain(button, form);
        syncFinished(clearData, true);
        assertTrue("signed out again by the clear-data sync", LoginService.isUserLogged(application));
        assertEquals("Ann Lee", user.getText().toString());
    }

    /**
     * Clears recorded toasts first, so await cannot match the success toast left from the earlier
     * login.
     */
    private static void signInAgain(TextView button, JavascriptInterface form) throws Exception {
        ShadowToast.reset();
        button.performClick();
        form.submit("login", login("ann@example.com", "visit2017"));
        await(RuntimeEnvironment.getApplication().getString(R.string.login_message_success));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Posts the finish event with the same action and timestamp extra as the started intent, or 0
     * if the extra is absent; idling then lets main-thread subscribers handle it.
     */
    private static void syncFinished(Intent sync, boolean success) {
        ATouchApplication.getApplicationEventBus().post(new OnUserDataSyncFinishedEvent(success, sync.getAction(),
                sync.getLongExtra("com.syrivel.extra.TIMESTAMP", 0)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * @return the first service started since the last call with the action of the given intent
     * (the login also sends statistics, and a kept push token starts a partial sync)
     */
    private static Intent startedService(Application application, Intent expected) {
        Intent intent = shadowOf(application).getNextStartedService();
        // Gives null when no remaining started service has the action, which the callers'
        // assertNotNull checks catch.
        while (intent != null && !expected.getAction().equals(intent.getAction())) {
            intent = shadowOf(application).getNextStartedService();
        }
        return intent;
    }

    private static Bitmap icon(Application application, int path) {
        // Loads by string resource id through the application's shared cache, the same source as
        // the bar's icon.
        return ((ATouchApplication) application).bitmapCache.loadBitmap(application, path);
    }

    private static Bitmap icon(LoginBarView bar) {
        return ((BitmapDrawable) ((ImageView) bar.findViewById(R.id.profile_on_off)).getDrawable()).getBitmap();
    }

    private static String login(String username, String password) throws Exception {
        // Builds the JSON a form submit carries: an empty action and a fields object with username
        // and password.
        return new JSONObject().put("action", "").put("fields", new JSONObject().put("username", username).put("password", password)).toString();
    }

    private static void await(String toast) throws InterruptedException {
        // Waits up to 250 rounds of 20 ms, about 5 seconds, idling the main looper each round so
        // posted toasts appear; on timeout the assert shows the last toast seen.
        for (int i = 0; i < 250 && !toast.equals(latestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(toast, latestToast());
    }

    /**
     * @return the message of the last rich toast (Toaster)
     */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text from the toastMessage view of the custom toast layout, and gives null
        // when no toast was shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toastMessage)).getText().toString();
    }

    private static XMLNode node(String xml) throws Exception {
        return XMLNode.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
