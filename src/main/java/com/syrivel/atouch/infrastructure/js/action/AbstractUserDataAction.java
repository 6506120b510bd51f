/*
 * Shared flow for the user data actions. handle checks that a user is logged in, parses the
 * incoming JSON string into a RawUserData, and passes it with the user ID to a subclass's
 * getCallbackAsJsonString. The JSON array text that method returns is sent back to the page, and a
 * failure at any step becomes an error reply instead.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.syrivel.android.R;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.entity.userdata.RawUserData;

import org.json.JSONArray;

/**
 *
 * Provide end to end implementation of user data creation / find action / delete.
 *
 */
abstract class AbstractUserDataAction extends JSActionHandler {
    private final Gson gson;

    AbstractUserDataAction(Context context) {
        super(context);

        this.gson = GsonCustomBuilder.newBuilder();
    }

    @Override
    public void handle(Object data, final WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        try {
            String userId = LoginService.getLoggedUserId(getContext());

            // A missing or empty user ID stops here with a USER_ERROR carrying the localized
            // login-required message.
            if (StringUtils.isNullOrEmpty(userId)) {
                jsCallback.callback(WebViewJavascriptBridge.createErrorData(
                        WebViewJavascriptBridge.ErrorCode.USER_ERROR,
                        getContext().getString(R.string.login_required)));
            } else {
                String jsonData = (String)data;
                RawUserData userData = getGson().fromJson(jsonData, RawUserData.class);

                // Wrapping in JSONArray means the subclass must return array text such as "[]";
                // anything else throws and is reported below.
                jsCallback.callback(new JSONArray(getCallbackAsJsonString(userData, userId)));
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "Internal error in UserData action.", e);

            jsCallback.callback(WebViewJavascriptBridge.createErrorData(
                    WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR, e.getMessage()));
        }
    }

    abstract String getCallbackAsJsonString(RawUserData userData, String userId);

    Gson getGson() {
        return this.gson;
    }
}
