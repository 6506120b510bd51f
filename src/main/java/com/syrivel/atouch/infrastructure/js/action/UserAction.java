package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

/**
 * Bridge handler "getUser": answers the logged user as the login handler does, without asking
 * the user to log in.
 */
class UserAction extends JSActionHandler {

    UserAction(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        jsCallback.callback(new LoginAction(getContext()).getUser());
    }
}
