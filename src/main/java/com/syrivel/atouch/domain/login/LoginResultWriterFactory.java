/*
 * Every call returns a new PreferencesLoginResultWriter.
 */
package com.syrivel.atouch.domain.login;

import com.syrivel.android.core.service.user.authentication.PreferencesLoginResultWriter;

public class LoginResultWriterFactory {

    public LoginResultWriter newLoginResultWriter() {
        return new PreferencesLoginResultWriter();
    }
}
