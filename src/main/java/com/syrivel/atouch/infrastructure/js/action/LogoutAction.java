/*
 * Ends the session through the login provider. The incoming data is ignored and the page's
 * callback is never invoked, so no reply is sent.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginProvider;

class LogoutAction extends JSActionHandler {

    LogoutAction(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        LoginProvider loginProvider = LoginService.createProvider(getContext());
        loginProvider.logout();
    }
}
