package com.syrivel.android.login;

import android.content.Context;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.common.Closure;

/**
 * Runs a block once the user is logged: {@code new LoginDSL().onLoginSuccess(block).login(context)}.
 */
public class LoginDSL {

    private Closure<Void> onSuccess;

    public LoginDSL onLoginSuccess(Closure<Void> onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    /**
     * Logs the user in when needed, then runs the block; a failed login runs nothing.
     */
    public void login(Context context) {
        LoginService.createProvider(context).login(new LoginListener() {
            @Override
            public void onSuccess() {
                if (onSuccess != null) {
                    onSuccess.execute(null);
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
