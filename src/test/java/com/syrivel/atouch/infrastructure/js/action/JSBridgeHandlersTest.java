/*
 * Drives WebViewJavascriptBridge from the page side. The test fetches the object the bridge
 * registered on the WebView as a JavaScript interface and hands it JSON messages that name a
 * handler and a callback id. It then reads each answer from the last script the WebView evaluated.
 * The user id and login handlers are checked for a guest and again after login data is written to
 * preferences, and an unknown handler name is checked last.
 */
package com.syrivel.atouch.infrastructure.js.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.service.user.authentication.PreferencesLoginDataWriter;
import com.syrivel.android.core.service.user.authentication.PreferencesLoginResultWriter;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The page's messages, sent as the page script sends them, reach the handlers; the answers go
 * back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeHandlersTest {

    @Test
    public void userHandlersAnswerThePageThroughTheBridge() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        WebViewJavascriptBridge bridge = new WebViewJavascriptBridge(activity, webView, null, "/* page side */");
        bridge.registerHandler("getUserId", new UserIDAction(activity));
        bridge.registerHandler("login", new LoginAction(activity));
        // This is the object the page script would call, found on the WebView under the bridge's
        // interface name.
        WebViewJavascriptBridge fromPage = (WebViewJavascriptBridge) shadowOf(webView)
                .getJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME);

        JSONObject guest = send(fromPage, webView, "{\"handlerName\":\"getUserId\",\"callbackId\":\"js_cb_1\"}");
        assertEquals("js_cb_1", guest.getString("responseId"));
        // With no stored login, getUserId answers under the same callback id with an error object
        // whose code is USER_ERROR.
        assertEquals("USER_ERROR", guest.getJSONObject("responseData").getJSONObject("error").getString("code"));

        // Writes the login result and marks the login data as logged, so both handlers now see a
        // user.
        new PreferencesLoginResultWriter().write(activity, new JSONObject("{\"id\":\"1001\",\"name\":\"Ann Lee\"}"));
        new PreferencesLoginDataWriter(activity, "ann@example.com", "visit2017").markAsLogged();
        assertEquals("1001", send(fromPage, webView, "{\"handlerName\":\"getUserId\",\"callbackId\":\"js_cb_2\"}")
                .getString("responseData"));
        JSONObject user = send(fromPage, webView, "{\"handlerName\":\"login\",\"callbackId\":\"js_cb_3\"}")
                .getJSONObject("responseData");
        assertEquals("ann@example.com", user.getString("username"));

        JSONObject unknown = send(fromPage, webView, "{\"handlerName\":\"nothing\",\"callbackId\":\"js_cb_4\"}");
        // A handler name that was never registered gets an INTERNAL_ERROR answer rather than no
        // answer at all.
        assertEquals("INTERNAL_ERROR", unknown.getJSONObject("responseData").getJSONObject("error").getString("code"));
    }

    /**
     * @return the answer the bridge sent back to the page script
     */
    private static JSONObject send(WebViewJavascriptBridge fromPage, WebView webView, String message) throws Exception {
        // Handled as a message from the page. Idling the main looper lets the answer reach the
        // WebView before its last script is read.
        fromPage._handleMessageFromJs(message);
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("WebViewJavascriptBridge._handleMessageFromJava("));
        // The text between the first '(' and the last ')' is a quoted string. JSONTokener reads it
        // as a JSON string and removes the quoting, and that text is parsed as the answer. For
        // example, the argument "{\"responseId\":\"js_cb_1\"}" becomes an object whose responseId
        // is js_cb_1.
        String quoted = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        return new JSONObject((String) new JSONTokener(quoted).nextValue());
    }
}
