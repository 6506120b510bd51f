/*
 * Answers the login state from the logged user's preferences. When nobody is logged, it parks the
 * caller's listener in LoginRequest and shows the first registered LoginScreen, which ends the
 * wait through LoginRequest.result(). Logging out clears the whole preferences file, credentials
 * and server data alike. Access checks compare the stored profiles with the required ones.
 */
package com.syrivel.android.core.service.user.authentication;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.login.LoginScreen;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Login state read from the logged user's preferences; logging in goes through the registered
 * {@link LoginScreen}.
 */
class StoredLoginProvider implements LoginProvider {

    private final Context context;

    StoredLoginProvider(Context context) {
        this.context = context;
    }

    @Override
    public void login(LoginListener listener) {
        if (isLogged()) {
            listener.onSuccess();
            return;
        }
        Iterator<LoginScreen> screens = PluginFactory.implementationsOf(LoginScreen.class).iterator();
        if (screens.hasNext()) {
            // The listener is parked before the screen is shown, so a result reported while
            // showing already finds it; a login still waiting is ended with an error.
            LoginRequest.await(listener);
            screens.next().show(context);
        } else {
            // With no login screen registered there is no way to log in, so the caller learns of
            // the failure at once.
            listener.onError();
        }
    }

    @Override
    public void logout() {
        LoggedUserPreferences.clear(context);
    }

    @Override
    public boolean isLogged() {
        return LoggedUserPreferences.isLogged(context);
    }

    @Override
    public boolean canAccess(String[] profileRequirement) {
        String profiles = LoggedUserPreferences.read(context, LoggedUserPreferences.PROFILES);
        // Example: stored "Admin,staff" becomes [admin, staff], and a requirement {" STAFF "}
        // matches after trimming and lowering. With nobody logged, read gives "", which splits to
        // [""], so no named profile matches. An empty requirement array returns false.
        List<String> userProfiles = Arrays.asList(profiles.toLowerCase().split(","));
        for (String profile : profileRequirement) {
            if (profile != null && userProfiles.contains(profile.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
