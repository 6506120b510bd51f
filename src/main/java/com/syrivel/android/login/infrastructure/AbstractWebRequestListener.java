/*
 * Base listener that reacts to the three outcomes of a login web request. A success response is
 * parsed as JSON and written through the result writer. A full synchronization service is then
 * started, the subclass hook runs, and finally the login listener's success callback is called. A
 * response that is not valid JSON is handled as a technical error, and the failure paths only show
 * a toast without notifying the login listener.
 */
package com.syrivel.android.login.infrastructure;

import android.content.Context;

import com.syrivel.android.login.R;
import com.syrivel.android.login.domain.WebRequestListener;
import com.syrivel.atouch.domain.login.LoginDataWriter;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginResultWriter;
import com.syrivel.atouch.domain.login.LoginResultWriterFactory;
import com.syrivel.infrastructure.android.intent.SynchronizerIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for all operations required on a successful login or failed login
 */
public abstract class AbstractWebRequestListener implements WebRequestListener {

    protected LoginDataWriter loginDataWriter;

    private final LoginResultWriter loginResultWriter;
    protected LoginListener loginListener;
    protected Context context;
    public AbstractWebRequestListener(LoginDataWriter loginDataWriter, LoginListener loginListener, Context context) {
        this.loginDataWriter = loginDataWriter;
        // Each listener gets its own result writer from a new factory, rather than one passed in
        // like the data writer.
        this.loginResultWriter = new LoginResultWriterFactory().newLoginResultWriter();
        this.loginListener = loginListener;
        this.context = context;
    }

    @Override
    public void onSuccessResponse(String jsonResponse) {
        try {
            final JSONObject jsonObject = new JSONObject(jsonResponse);
            // If the body is not valid JSON, the JSONException is thrown by the constructor above,
            // before anything is written, synced or notified. Only JSONException is caught, so
            // other exceptions propagate to the caller.
            loginResultWriter.write(context, jsonObject);

            // start a full synchronization after login
            context.startService(SynchronizerIntentFactory.buildFullSync(context));
            onLoginSuccessful();
            loginListener.onSuccess();
        } catch (JSONException e) {
            // The technical-error toast is shown in place of the success steps, and
            // loginListener.onSuccess is never reached.
            onInitialisationFail();
        }
    }

    @Override
    public void onLoginFailedResponse() {
        Toaster toaster = new Toaster(context);
        toaster.setMessage(context.getString(R.string.login_message_bad_credential));
        toaster.show();
    }

    @Override
    public void onInitialisationFail() {
        final Toaster toaster = new Toaster(context);
        toaster.setMessage(context.getString(R.string.login_message_technical_error));
        toaster.show();
    }

    /**
     * Subclasses put their success actions here. It runs after the sync service is started and
     * before loginListener.onSuccess.
     */
    protected abstract void onLoginSuccessful();
}
