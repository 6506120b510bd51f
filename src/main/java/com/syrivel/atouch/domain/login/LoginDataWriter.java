package com.syrivel.atouch.domain.login;

/**
 * Keeps the credentials of a successful login and marks the user as logged.
 */
public interface LoginDataWriter {

    void markAsLogged();
}
