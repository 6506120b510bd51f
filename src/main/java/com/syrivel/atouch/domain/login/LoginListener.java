package com.syrivel.atouch.domain.login;

/**
 * Told how a login started with {@link LoginProvider#login(LoginListener)} ended.
 */
public interface LoginListener {

    void onSuccess();

    void onError();
}
