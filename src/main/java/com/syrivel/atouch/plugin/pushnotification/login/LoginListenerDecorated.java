/*
 * Wraps another LoginListener. After a successful login it first persists any stored push token
 * through DatabaseReader and then forwards the event; errors are forwarded unchanged.
 */
package com.syrivel.atouch.plugin.pushnotification.login;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.atouch.plugin.pushnotification.DatabaseReader;

public class LoginListenerDecorated implements LoginListener {

    /**
     * This key is used on SharedPreferencesWrapper class for storing user token.
     */
    public static final String AEROGEAR_TOKEN = "urban_token";

    private Context context;

    private LoginListener decoratedObject;

    LoginListenerDecorated(Context context, LoginListener decoratedObject) {
        this.context = context;
        this.decoratedObject = decoratedObject;
    }

    @Override
    public void onSuccess() {
        String channelId = new SharedPreferencesWrapper(context).readString(AEROGEAR_TOKEN);
        // An empty stored value means no token exists yet, so nothing is saved and only the
        // wrapped listener is notified.
        if (!channelId.isEmpty()) {
            new DatabaseReader(context).onSaveToken(channelId);
        }
        decoratedObject.onSuccess();
    }

    @Override
    public void onError() {
        decoratedObject.onError();
    }
}
