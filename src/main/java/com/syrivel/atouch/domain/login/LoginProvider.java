package com.syrivel.atouch.domain.login;

/**
 * Logs the user in and out, and tells who may see what.
 */
public interface LoginProvider {

    /**
     * Calls the listener at once when the user is already logged, else asks the user to log in.
     */
    void login(LoginListener listener);

    void logout();

    boolean isLogged();

    /**
     * @return true when the logged user has one of the given profiles
     */
    boolean canAccess(String[] profileRequirement);
}
