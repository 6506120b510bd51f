package com.syrivel.android.uicomponents.cells.util;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.common.Closure;

/**
 * Runs an action once the user is logged in: at once when already logged in, otherwise after a
 * successful login. A failed login drops the action.
 */
public class LoginDSL {

    private Closure<Void> action;

    public LoginDSL onLoginSuccess(Closure<Void> onSuccess) {
        this.action = onSuccess;
        return this;
    }

    public void login(Context context) {
        LoginProvider provider = LoginService.createProvider(context);
        if (provider.isLogged()) {
            action.execute(null);
        } else {
            provider.login(new LoginListener() {
                @Override
                public void onSuccess() {
                    action.execute(null);
                }

                @Override
                public void onError() {
                    Logger.getLogger().d(LoginDSL.class, "Login failed, the action is dropped");
                }
            });
        }
    }
}
