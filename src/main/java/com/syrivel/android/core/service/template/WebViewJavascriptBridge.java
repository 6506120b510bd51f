package com.syrivel.android.core.service.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.infrastructure.android.view.template.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-way message bridge between native handlers and the script of a web page.
 * <p>
 * The page script (given to the constructor; injected when a page has loaded) sends messages
 * {@code {"handlerName":..., "data":..., "callbackId":...}} to the {@value #INTERFACE_NAME}
 * Javascript interface. The named handler (the default handler when the message names none)
 * runs on the main thread; what it answers goes back to the page as
 * {@code {"responseId":<callbackId>, "responseData":...}}, through the page function
 * {@code WebViewJavascriptBridge._handleMessageFromJava(json)}. Native code calls page handlers
 * the same way, and the page's answers come back to the native callback.
 */
public class WebViewJavascriptBridge {

    public static final String INTERFACE_NAME = "_WebViewJavascriptBridge";

    private static final String HANDLER_NAME = "handlerName";
    private static final String DATA = "data";
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";

    public enum ErrorCode {
        USER_ERROR,
        INTERNAL_ERROR
    }

    /**
     * A native handler of the messages of the page.
     */
    public interface WVJBHandler {
        void handle(Object data, WVJBResponseCallback jsCallback);
    }

    /**
     * Sends an answer to the page, or receives the page's answer.
     */
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    private final WebView webView;
    private final WVJBHandler defaultHandler;
    private final String script;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WVJBHandler> handlers = new HashMap<String, WVJBHandler>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();
    private long uniqueId;

    public WebViewJavascriptBridge(Context context, WebView webView, WVJBHandler defaultHandler, String script) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        this.script = script;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, INTERFACE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewUtils.injectJS(view, WebViewJavascriptBridge.this.script);
            }
        });
    }

    /**
     * @return {@code {"error":{"code":..., "message":...}}}
     */
    public static JSONObject createErrorData(ErrorCode code, String message) {
        JSONObject error = new JSONObject();
        try {
            error.put("error", new JSONObject().put("code", code.name()).put("message", message));
        } catch (JSONException e) {
            Logger.getLogger().e(WebViewJavascriptBridge.class, "Unable to build the error data", e);
        }
        return error;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    /**
     * Calls the page handler; its answer goes to the callback, which may be null.
     */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put(HANDLER_NAME, handlerName);
            if (data != null) {
                message.put(DATA, data);
            }
            if (responseCallback != null) {
                String callbackId;
                synchronized (responseCallbacks) {
                    callbackId = "java_cb_" + (++uniqueId);
                    responseCallbacks.put(callbackId, responseCallback);
                }
                message.put(CALLBACK_ID, callbackId);
            }
        } catch (JSONException e) {
            Logger.getLogger().e(WebViewJavascriptBridge.class, "Unable to call " + handlerName, e);
            return;
        }
        send(message);
    }

    /**
     * Receives a message of the page script; called on a thread of the web view.
     */
    @android.webkit.JavascriptInterface
    public void _handleMessageFromJs(final String json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(json);
            }
        });
    }

    private void dispatch(String json) {
        try {
            JSONObject message = new JSONObject(json);
            if (message.has(RESPONSE_ID)) {
                WVJBResponseCallback callback;
                synchronized (responseCallbacks) {
                    callback = responseCallbacks.remove(message.getString(RESPONSE_ID));
                }
                if (callback != null) {
                    callback.callback(message.opt(RESPONSE_DATA));
                }
                return;
            }
            String handlerName = message.optString(HANDLER_NAME, null);
            WVJBHandler handler = handlerName == null ? defaultHandler : handlers.get(handlerName);
            WVJBResponseCallback responseCallback = newResponseCallback(message.optString(CALLBACK_ID, null));
            if (handler == null) {
                responseCallback.callback(createErrorData(ErrorCode.INTERNAL_ERROR, "No handler named " + handlerName));
            } else {
                handler.handle(message.opt(DATA), responseCallback);
            }
        } catch (JSONException e) {
            Logger.getLogger().w(WebViewJavascriptBridge.class, "Bad bridge message " + json, e);
        }
    }

    /**
     * @return a callback that sends its answer to the page, or drops it when the page awaits none
     */
    private WVJBResponseCallback newResponseCallback(final String callbackId) {
        return new WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put(RESPONSE_ID, callbackId);
                    response.put(RESPONSE_DATA, data == null ? JSONObject.NULL : data);
                } catch (JSONException e) {
                    Logger.getLogger().e(WebViewJavascriptBridge.class, "Unable to answer " + callbackId, e);
                    return;
                }
                send(response);
            }
        };
    }

    private void send(final JSONObject message) {
        final String javascript = "WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(message.toString()) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WebViewUtils.injectJS(webView, javascript);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebViewUtils.injectJS(webView, javascript);
                }
            });
        }
    }
}
