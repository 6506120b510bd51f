package com.syrivel.android.login.infrastructure;

import com.syrivel.android.login.domain.Login;
import com.syrivel.android.login.domain.LoginDecorator;
import com.syrivel.atouch.infrastructure.runtime.Decorator;

/**
 * Makes the login of a user on the login server, wrapped by the registered
 * {@link LoginDecorator}s.
 */
public final class LoginFactory {

    private LoginFactory() {
    }

    public static Login newLogin(String username, String password) {
        return (Login) Decorator.decorate(new WebRequestLogin(username, password))
                .withImplementationsOf(LoginDecorator.class);
    }
}
