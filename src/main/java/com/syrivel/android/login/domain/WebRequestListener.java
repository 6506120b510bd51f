package com.syrivel.android.login.domain;

/**
 * Outcome of a login request to the login server.
 */
public interface WebRequestListener {

    /**
     * The server accepted the credentials; its JSON answer is given.
     */
    void onSuccessResponse(String jsonResponse);

    void onLoginFailedResponse();

    /**
     * The request could not be made or answered (no network, server error).
     */
    void onInitialisationFail();
}
