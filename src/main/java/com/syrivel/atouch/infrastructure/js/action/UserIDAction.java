/*
 * Answers the page's request for the logged user's id straight from LoginService; the data the
 * page sends is not read.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;

/**
 * Bridge handler "getUserId": answers the logged user's id, or a user error when nobody is
 * logged.
 */
class UserIDAction extends JSActionHandler {

    UserIDAction(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        String userId = LoginService.getLoggedUserId(getContext());
        // A null id and an empty id both count as nobody logged, so the page gets a user error
        // object instead of a blank id.
        if (StringUtils.isNullOrEmpty(userId)) {
            jsCallback.callback(WebViewJavascriptBridge.createErrorData(
                    WebViewJavascriptBridge.ErrorCode.USER_ERROR, "User ID not found"));
        } else {
            jsCallback.callback(userId);
        }
    }
}
