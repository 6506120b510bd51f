/*
 * Reads the two fields from the submitted form and stops with a bad-credential toast when either
 * one is empty. Otherwise it builds a login listener from a preferences writer holding the same
 * username and password and from LoginRequest.result(). It then starts the login, with the
 * listener wrapped in a LoginResponseListener.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.content.Context;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginRequest;
import com.syrivel.android.core.service.user.authentication.PreferencesLoginDataWriter;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.login.authentication.AuthenticationLoginListener;
import com.syrivel.android.login.infrastructure.LoginFactory;
import com.syrivel.android.login.infrastructure.LoginResponseListener;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import org.json.JSONObject;

/**
 * The login page's form ("username", "password"): logs in on the login server and ends the
 * waiting login.
 */
public class SubmitLoginFormAction implements JSAction {

    @Override
    public void execute(Context context, JSONObject data, JavascriptCallback resultCallback) {
        SubmitForm form = new SubmitForm(data);
        String username = form.getAttribute("username");
        String password = form.getAttribute("password");
        // SubmitForm gives an empty string for a missing field, so a missing field and a blank one
        // are treated alike, and no login request is made.
        if (StringUtils.isNullOrEmpty(username) || StringUtils.isNullOrEmpty(password)) {
            Toast.makeText(context, R.string.login_message_bad_credential, Toast.LENGTH_SHORT).show();
            return;
        }
        // The listener gets the credentials through the writer before the login starts, so they
        // are ready when the response arrives.
        AuthenticationLoginListener loginListener = new AuthenticationLoginListener(
                new PreferencesLoginDataWriter(context, username, password), LoginRequest.result(), context);
        LoginFactory.newLogin(username, password).startLogin(context, new LoginResponseListener(context, loginListener));
    }
}
