package com.syrivel.atouch.plugin.pushnotification.login;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.login.LoginProviderDecorator;

/**
 * Wraps the login provider so that each login's listener is a {@link LoginListenerDecorated},
 * which moves the push token kept while logged out into the user data.
 */
public class PushLoginProviderDecorator implements LoginProviderDecorator {

    @Override
    public LoginProvider decorate(final Context context, final LoginProvider loginProvider) {
        return new LoginProvider() {
            @Override
            public void login(LoginListener listener) {
                loginProvider.login(new LoginListenerDecorated(context, listener));
            }

            @Override
            public void logout() {
                loginProvider.logout();
            }

            @Override
            public boolean isLogged() {
                return loginProvider.isLogged();
            }

            @Override
            public boolean canAccess(String[] profileRequirement) {
                return loginProvider.canAccess(profileRequirement);
            }
        };
    }
}
