/*
 * Opens template pages in TemplateWebView on a Robolectric activity, with the sample show database
 * loaded. Before each test the contents file and the English templates are copied into the release
 * folders. The tests read the HTML loaded into the web view, simulate link taps through its
 * WebViewClient, and call its JavaScript interfaces directly. They then check the broadcasts,
 * evaluated scripts and toasts that result. The register tests answer on port 8711 of the local
 * host and poll the main looper until a toast shows.
 */
package com.syrivel.infrastructure.android.view.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.template.js.JavascriptInterface;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.stubs.login.LoginServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Template pages as opened from a detail link: the released templates and contents file (as the
 * updater installs them) with the sample show database.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateWebViewTest {

    @Before
    public void releaseTemplates() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        DatabaseService.createShowLocalizedDatabase(application);
        // The source paths are relative to the working directory. Each file goes to the release
        // path the app reads, replacing any copy left by an earlier test.
        install(new File("src/main/assets/contents.xml"), FileUtils.getReleasedFilePath(application, "contents.xml"));
        File[] templates = new File("src/main/jstemplate/en_US").listFiles();
        for (File template : templates) {
            install(template, FileUtils.localizedReleaseFilePath(application, template.getName()));
        }
    }

    @Test
    public void detailPageShowsTheEntityAndItsLinksOpenPagesAndSmartActions() throws Exception {
        // Exhibitor 1 of the sample database; the page is loaded as data, so the checks read the
        // rendered HTML directly.
        TemplateWebView view = open("exhibitordetail", "1");
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", page.baseUrl);
        assertTrue(page.data, page.data.contains("<h1>Acme Tools</h1>"));
        assertTrue(page.data, page.data.contains("src=\"http://127.0.0.1:8703/resources/logos/acme.png\""));
        assertTrue(page.data, page.data.contains("<a href=\"mapportrait:5\">B202 (Hall B)</a>"));
        assertTrue(page.data, page.data.contains("<a href=\"productdetail:1\">Cordless Drill</a>"));

        // Each tap must be handled by the app's client; the three taps produce the last three
        // broadcasts, in this order.
        tap(view, "productdetail:1");
        tap(view, "shortlistexhibitor:1");
        tap(view, "mapportrait:5");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent product = sent.get(sent.size() - 3);
        assertEquals(NavigationIntentFactory.GO_TO, product.getAction());
        assertEquals("productdetail", product.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("1", product.getStringExtra("targetParameterValue"));
        // The shortlist link is not opened as a page: it is sent on as a smart-action link with
        // the same host and path under the app's own scheme.
        assertEquals("pga2017://shortlistexhibitor/1", sent.get(sent.size() - 2).getDataString());
        Intent map = sent.get(sent.size() - 1);
        // The 5 of mapportrait:5 is resolved: the broadcast names the map page of hall B and the
        // booth ID B202.
        assertEquals("map_hall_b", map.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("B202", map.getStringExtra("targetParameterValue"));
    }

    @Test
    public void scriptTemplateGetsItsDataThroughTheBridge() throws Exception {
        TemplateWebView view = open("articledetail", "2");
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("<script src=\"jsbridge.js\"></script>"));
        // The object the page calls as the registered JavaScript bridge.
        WebViewJavascriptBridge fromPage = (WebViewJavascriptBridge) shadowOf(view)
                .getJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME);

        // Simulates the page asking the templatedata handler for article 2; the callbackId must
        // come back as responseId.
        fromPage._handleMessageFromJs("{\"handlerName\":\"templatedata\",\"data\":{\"templateId\":\"articledetail\",\"id\":\"2\"},"
                + "\"callbackId\":\"js_cb_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(view).getLastEvaluatedJavascript();
        // The answer is evaluated as a call whose argument is a JSON string literal. The text
        // between the first '(' and the last ')' is that literal; the tokenizer unquotes it, and
        // the result is parsed as the message object.
        String quoted = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        JSONObject answer = new JSONObject((String) new JSONTokener(quoted).nextValue());
        assertEquals("js_cb_1", answer.getString("responseId"));
        assertTrue(answer.getString("responseData"), answer.getString("responseData").contains("<title>Parking and shuttles</title>"));
    }

    @Test
    public void registerFormIsCheckedThenRegistersTheUserOnTheServer() throws Exception {
        // The register request reaches this server, so authenticate can show afterwards that the
        // account was created.
        LoginServer server = new LoginServer(8711, LoginServer.sampleAccounts()).start();
        try {
            TemplateWebView view = open("register", null);
            JavascriptInterface bridge = (JavascriptInterface) shadowOf(view).getJavascriptInterface("bridge");

            // The confirmation differs from the password, so the form is rejected, with the
            // password_regexp_error text of the fields as the toast.
            bridge.submit("register", registration("carl@example.com", "secret99", "secret98"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("The password needs 6 characters or more, typed twice the same.", ShadowToast.getTextOfLatestToast());

            bridge.submit("register", registration("carl@example.com", "secret99", "secret99"));
            // The answer arrives later. Up to 200 rounds of 20 ms (about 4 seconds) idle the main
            // looper until the registration_succeed_message text is toasted.
            for (int i = 0; i < 200 && !"You are registered. Sign in now.".equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("You are registered. Sign in now.", ShadowToast.getTextOfLatestToast());
            assertTrue(server.authenticate("carl@example.com", "secret99") != null);
            // On success the hosting activity is finished.
            assertTrue(((Activity) view.getContext()).isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void registerFormReportsAFailureWhenTheServerAnswersAPageThatIsNotJson() throws Exception {
        // Listens on the same port as LoginServer, so the register request reaches it; it answers
        // status 200 with an HTML body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8711), 0);
        server.createContext("/register", exchange -> {
            byte[] body = "<html>Maintenance</html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            TemplateWebView view = open("register", null);
            JavascriptInterface bridge = (JavascriptInterface) shadowOf(view).getJavascriptInterface("bridge");
            bridge.submit("register", registration("carl@example.com", "secret99", "secret99"));
            // Waits up to about 4 seconds for any toast, since only the failure message can come.
            for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("The registration failed. Try again later.", ShadowToast.getTextOfLatestToast());
            // On failure the activity is not finished.
            assertFalse(((Activity) view.getContext()).isFinishing());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The register form as the page sends it (see the register template).
     */
    private static String registration(String login, String password, String confirmedPassword) throws Exception {
        // The form carries its own check patterns and messages, so the toast texts checked in the
        // register tests come from these fields.
        JSONObject fields = new JSONObject().put("username", login).put("password", password)
                .put("confirmed-password", confirmedPassword)
                .put("username_regexp", "%5B%5E%40%5Cs%5D%2B%40%5B%5E%40%5Cs%5D%2B").put("username_regexp_error", "Enter your email address.")
                .put("password_regexp", ".%7B6%2C%7D")
                .put("password_regexp_error", "The password needs 6 characters or more, typed twice the same.")
                .put("registration_succeed_message", "You are registered. Sign in now.");
        return new JSONObject().put("action", "").put("fields", fields).toString();
    }

    private static TemplateWebView open(String templateId, String entityId) throws Exception {
        // Without an entity ID the intent has no targetParameterValue, as for the register form.
        Intent intent = entityId == null ? new Intent() : new Intent().putExtra("targetParameterValue", entityId);
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        // A one-element item of type template naming the template to load.
        XMLNode item = XMLNode.parse(new ByteArrayInputStream(("<item type=\"template\" templateId=\"" + templateId + "\"/>")
                .getBytes(StandardCharsets.UTF_8)));
        return new TemplateWebView(activity, item);
    }

    private static void tap(TemplateWebView view, String url) {
        // True means the app handled the link itself instead of letting the web view load it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
    }

    private static void install(File file, String path) throws Exception {
        File target = new File(path);
        // Creates the release folders when they do not exist yet.
        target.getParentFile().mkdirs();
        Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
