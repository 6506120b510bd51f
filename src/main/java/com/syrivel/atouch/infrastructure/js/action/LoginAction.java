/*
 * Answers a login request from the page. When a session already exists, the user's details go back
 * at once; otherwise the login provider is started, and the reply is sent from its success or
 * error callback. getUser builds that reply from the stored login data, so both paths return the
 * same object shape.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.infrastructure.android.service.UserLoginService;

import org.json.JSONException;
import org.json.JSONObject;

class LoginAction extends JSActionHandler {

    LoginAction(Context context) {
        super(context);
    }

    /**
     * Returns a JSON object with id, username and password, where username holds the stored UDID.
     * An empty ID yields a USER_ERROR object instead, and a JSON failure yields an INTERNAL_ERROR
     * object carrying the exception message.
     */
    public Object getUser() {
        UserLoginService userLoginService = UserLoginService.fromContext(getContext());
        String userId = userLoginService.getUserId();

        JSONObject object;
        if (StringUtils.isNotNullAndNotEmpty(userId)) {
            try {
                object = new JSONObject();
                object.put("id", userId);
                object.put("username", userLoginService.getUserUDID());
                object.put("password", userLoginService.getUserPassword());
            } catch (JSONException e) {
                e.printStackTrace();
                object = WebViewJavascriptBridge.createErrorData(
                        WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR, e.getMessage());
            }
        } else {
            object = WebViewJavascriptBridge.createErrorData(
                    WebViewJavascriptBridge.ErrorCode.USER_ERROR, "User ID not found");
        }

        return object;
    }

    @Override
    public void handle(Object data, final WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        LoginProvider loginProvider = LoginService.createProvider(getContext());

        // jsCallback is final so the listener below can still reply once login completes.
        if (loginProvider.isLogged()) {
            jsCallback.callback(this.getUser());
        } else {
            loginProvider.login(new LoginListener() {

                @Override
                public void onSuccess() {
                    // On success the user object is read only now, so it reflects the data stored
                    // by the login that just finished.
                    jsCallback.callback(LoginAction.this.getUser());
                }

                @Override
                public void onError() {
                    // A failed login replies with a USER_ERROR carrying a fixed message.
                    jsCallback.callback(WebViewJavascriptBridge.createErrorData(
                            WebViewJavascriptBridge.ErrorCode.USER_ERROR, "Error happened during login action."));
                }
            });
        }
    }
}
