/*
 * Wraps another TemplatingEngine and returns its generated page unchanged. When that page
 * references jsbridge.js, it loads a raw script resource, fills the script's placeholders with
 * template and user values, and builds a WebViewJavascriptBridge on the given WebView. The bridge
 * then gets a fixed set of named handlers from ActionFactory, through which page script reaches
 * login, statistics and user data actions. The bridge is created only inside generateContent, so
 * onResume and onPause, which pass lifecycle events to the page, do nothing until a matching page
 * has been generated.
 */
package com.syrivel.atouch.infrastructure.js;

import android.content.Context;
import android.webkit.WebView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.TemplatingEngine;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.js.action.ActionFactory;
import com.squareup.otto.Subscribe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSBridgeTemplatingDecorator implements TemplatingEngine {

    /**
     * Placeholder tokens searched for literally in the raw script; setConfigValues replaces each
     * with an escaped value.
     */
    private static final String USER_ID = "{userId}";
    private static final String SHOW_CODE = "{showCode}";
    private static final String TEMPLATE_NAME = "{templateName}";
    private static final String BRIDGE_ARGUMENT = "{bridgeArgument}";
    private static final String PAGE_PARAMETER = "{pageParameter}";

    /**
     * Matches the start of a script source attribute case-insensitively, so SRC="JSBridge.js" in
     * the generated page also triggers bridge setup.
     */
    private static final Pattern PATTERN_BRIDGE = Pattern.compile("src=\"jsbridge.js",
            Pattern.CASE_INSENSITIVE);

    /**
     * Taken from the WebView at construction and used for the user ID, the show code string and
     * every handler, while resource loading uses the context passed to generateContent.
     */
    private Context context;
    private TemplatingEngine decoratedEngine;
    /**
     * Stays null until a page containing the bridge script has been generated.
     */
    private WebViewJavascriptBridge bridge;
    private TemplateDetail detail;
    private WebView webView;

    public JSBridgeTemplatingDecorator(TemplatingEngine decoratedEngine, WebView webView,
            TemplateDetail detail) {
        this.decoratedEngine = decoratedEngine;
        this.detail = detail;
        this.context = webView.getContext();
        this.webView = webView;
    }

    @Override
    public String generateContent(Context context) {
        String decoratedContent = this.decoratedEngine.generateContent(context);

        Matcher bridgeMatcher = PATTERN_BRIDGE.matcher(decoratedContent);
        // Only presence is checked; the page text itself is not altered.
        if (bridgeMatcher.find()) {
            attachBridgeToWebview(context);
        }

        return decoratedContent;
    }

    private void attachBridgeToWebview(Context context) {
        String layoutJSContent = FileUtils.convertStreamToString(context.getResources()
                .openRawResource(R.raw.jsviewbridge));
        // Placeholders must be filled before the bridge is built, because the filled text is
        // handed to its constructor.
        layoutJSContent = setConfigValues(layoutJSContent);

        this.bridge = new WebViewJavascriptBridge(context, this.webView, new UserServerHandler(),
                layoutJSContent);
        // Registration needs the bridge just created, so it must follow the constructor call.
        this.registerHandlers();
    }

    private String setConfigValues(String content) {
        return content.replace(TEMPLATE_NAME, escapeJSString(detail.getTemplateID()))
                .replace(USER_ID, escapeJSString(LoginService.getLoggedUserId(this.context)))
                .replace(SHOW_CODE, escapeJSString(context.getString(R.string.show_code)))
                .replace(BRIDGE_ARGUMENT, escapeJSString(this.detail.getBridgeArgument()))
                .replace(PAGE_PARAMETER, escapeJSString(detail.getPageParameter()));
    }

    /**
     * Null or empty input yields an empty string. Otherwise quotes are backslash-escaped so the
     * value can sit inside a double-quoted script literal, turning say "hi" into say \"hi\". The
     * first replace runs before the second, so an already escaped quote also gets its backslash
     * doubled.
     */
    private String escapeJSString(String string) {
        String escapedString = "";
        if (string != null && !string.equals("")) {
            escapedString = string.replace("\\\"", "\\\\\"").replace("\"", "\\\"");
        }

        return escapedString;
    }

    /**
     * Each name is what page script calls; each gets a fresh action from ActionFactory, and all of
     * them share the WebView's context.
     */
    private void registerHandlers() {
        bridge.registerHandler("smartAction", ActionFactory.newSmartAction(this.context));
        bridge.registerHandler("statistic", ActionFactory.newStatistic(this.context, detail.getTemplateID()));
        bridge.registerHandler("getUserId", ActionFactory.newUserID(this.context));
        bridge.registerHandler("login", ActionFactory.newLogin(this.context));
        bridge.registerHandler("logout", ActionFactory.newLogout(this.context));
        bridge.registerHandler("getUser", ActionFactory.newUser(this.context));
        bridge.registerHandler("templatedata", ActionFactory.newGetTemplateData(this.context));
        bridge.registerHandler("createUserData", ActionFactory.newCreateUserData(this.context));
        bridge.registerHandler("findUserData", ActionFactory.newFindUserData(this.context));
        bridge.registerHandler("deleteUserData", ActionFactory.newDeleteUserData(this.context));
    }

    @Subscribe
    public void onResume(OnResumeEvent resumeEvent) {
        // Guards against lifecycle events arriving before bridge creation, or when no bridge was
        // ever created.
        if (this.bridge != null) {
            this.bridge.callHandler("didAppear");
        }
    }

    @Subscribe
    public void onPause(OnPauseEvent pauseEvent) {
        if (this.bridge != null) {
            this.bridge.callHandler("willDisappear");
        }
    }

    /**
     * Handler given to the bridge constructor. It ignores the incoming data and answers with an
     * empty string, skipping the reply when no callback is given.
     */
    private class UserServerHandler implements WebViewJavascriptBridge.WVJBHandler {

        @Override
        public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
            if (jsCallback != null) {
                jsCallback.callback("");
            }
        }
    }
}
