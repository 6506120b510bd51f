package com.syrivel.atouch.domain.login;

import android.content.Context;

/**
 * Plugin that wraps the {@link LoginProvider} that LoginService hands out.
 */
public interface LoginProviderDecorator {

    LoginProvider decorate(Context context, LoginProvider loginProvider);
}
