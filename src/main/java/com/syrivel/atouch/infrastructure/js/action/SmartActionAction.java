package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Bridge handler "smartAction": the page sends a smart action URL ("exhibitordetail/12"), which
 * is broadcast to the smart action receiver. Answers an empty string once sent.
 */
class SmartActionAction extends JSActionHandler {

    SmartActionAction(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        if (!(data instanceof String) || ((String) data).length() == 0) {
            jsCallback.callback(WebViewJavascriptBridge.createErrorData(
                    WebViewJavascriptBridge.ErrorCode.USER_ERROR, "A smart action URL is required."));
        } else {
            getContext().sendBroadcast(NavigationIntentFactory.newSmartActionIntent((String) data, getContext()));
            jsCallback.callback("");
        }
    }
}
