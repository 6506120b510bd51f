package com.syrivel.android.statistics.infrastructure.decorator.login;

import com.syrivel.android.login.domain.Login;
import com.syrivel.android.login.domain.LoginDecorator;

/**
 * Decorate a {@link Login} use case in order to send Statistics through this use case usage.
 */
public class LoginObjectDecorator implements LoginDecorator {

    @Override
    public Login decorate(Login objectToDecorate) {
        // Each call returns a new wrapper, so decorating an already decorated Login sends each
        // statistic twice.
        return new LoginDecorated(objectToDecorate);
    }
}
