/*
 * Finishes a successful login by showing a success toast, marking the user as logged through the
 * data writer, and closing the screen. The base listener calls it after writing the login result
 * and starting the full sync, and before notifying the login listener.
 */
package com.syrivel.android.login.authentication;

import android.app.Activity;
import android.content.Context;

import com.syrivel.android.login.R;
import com.syrivel.android.login.infrastructure.AbstractWebRequestListener;
import com.syrivel.atouch.domain.login.LoginDataWriter;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.infrastructure.android.view.Toaster;

/**
 * This class is responsible for all operations required on a successful login
 */
public class AuthenticationLoginListener extends AbstractWebRequestListener {

    public AuthenticationLoginListener(LoginDataWriter loginDataWriter, LoginListener loginListener, Context context) {
        super(loginDataWriter, loginListener, context);
    }

    @Override
    protected void onLoginSuccessful() {
        final Toaster toaster = new Toaster(context);
        toaster.setMessage(context.getString(R.string.login_message_success));
        toaster.show();
        loginDataWriter.markAsLogged();
        // The screen is closed only when the context is an Activity. With any other context, the
        // toast and the logged mark still happen but nothing is closed.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
