package com.syrivel.android.core.service.user.authentication;

import com.syrivel.atouch.domain.login.LoginListener;

/**
 * The login waiting for the login screen: {@link #result()} ends it. A new login ends the one
 * still waiting with an error.
 */
public final class LoginRequest {

    private static LoginListener pending;

    private static final LoginListener RESULT = new LoginListener() {
        @Override
        public void onSuccess() {
            LoginListener listener = take();
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onError() {
            LoginListener listener = take();
            if (listener != null) {
                listener.onError();
            }
        }
    };

    private LoginRequest() {
    }

    static void await(LoginListener listener) {
        LoginListener previous;
        synchronized (LoginRequest.class) {
            previous = pending;
            pending = listener;
        }
        if (previous != null) {
            previous.onError();
        }
    }

    /**
     * @return the listener the login screen tells how the waiting login ended
     */
    public static LoginListener result() {
        return RESULT;
    }

    public static synchronized boolean isPending() {
        return pending != null;
    }

    private static synchronized LoginListener take() {
        LoginListener listener = pending;
        pending = null;
        return listener;
    }
}
