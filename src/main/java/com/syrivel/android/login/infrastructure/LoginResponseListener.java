/*
 * Wraps another WebRequestListener and adds bus events. A success posts OnLoginSuccessEvent, a
 * refusal posts OnLoginFailedEvent, and an initialisation failure is passed on with no event. On
 * success the JSON answer is parsed into ResponseData. When that parse works, the data has extra
 * data and the context is an Activity, a prompt is shown and the wrapped listener hears of the
 * success only once a button is pressed. Otherwise it hears at once.
 */
package com.syrivel.android.login.infrastructure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.login.domain.WebRequestListener;
import com.syrivel.android.login.infrastructure.event.OnLoginFailedEvent;
import com.syrivel.android.login.infrastructure.event.OnLoginSuccessEvent;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.common.util.StringUtil;

import org.json.JSONException;

/**
 * Posts the login events on the application bus and, when the server's answer holds a prompt
 * ({@code extraData.loginSuccessUrlPrompt}), asks the user whether to open its URL before the
 * login is completed by the decorated listener.
 */
public class LoginResponseListener implements WebRequestListener {

    private final Context context;
    private final WebRequestListener decoratedListener;

    public LoginResponseListener(Context context, WebRequestListener decoratedListener) {
        this.context = context;
        this.decoratedListener = decoratedListener;
    }

    @Override
    public void onSuccessResponse(final String jsonResponse) {
        // The event is posted before parsing, so subscribers learn of the success even when the
        // answer is not JSON or the prompt is still waiting.
        ATouchApplication.getApplicationEventBus().post(new OnLoginSuccessEvent());
        ResponseData responseData = null;
        try {
            responseData = ResponseData.newLoginData(context, jsonResponse);
        } catch (JSONException e) {
            Logger.getLogger().w(LoginResponseListener.class, "Login answer is not JSON", e);
        }
        // A dialog needs an Activity window. With any other context the prompt is skipped and the
        // login completes at once.
        if (responseData != null && responseData.hasExtraData() && context instanceof Activity) {
            showPrompt(responseData, jsonResponse);
        } else {
            decoratedListener.onSuccessResponse(jsonResponse);
        }
    }

    private void showPrompt(final ResponseData responseData, final String jsonResponse) {
        // setCancelable(false) rules out back and outside taps, so the dialog only ends through a
        // button, and both buttons pass the success on.
        new AlertDialog.Builder(context)
                .setMessage(responseData.getSuccessMessage())
                .setCancelable(false)
                .setPositiveButton(responseData.getOkButtonLabel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = responseData.getUrl();
                        // A view intent is started only for a non-null, non-empty URL. An empty
                        // URL still completes the login.
                        if (StringUtil.isNotNullAndNotEmpty(url)) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        // The success is reported after the view starts, so the login completes
                        // even when the user follows the link.
                        decoratedListener.onSuccessResponse(jsonResponse);
                    }
                })
                .setNegativeButton(responseData.getCancelButtonLabel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining the link still completes the login with the same answer.
                        decoratedListener.onSuccessResponse(jsonResponse);
                    }
                })
                .show();
    }

    @Override
    public void onLoginFailedResponse() {
        // The event is posted before forwarding, in the same order as on success.
        ATouchApplication.getApplicationEventBus().post(new OnLoginFailedEvent());
        decoratedListener.onLoginFailedResponse();
    }

    @Override
    public void onInitialisationFail() {
        // No bus event exists for this case, so it is forwarded alone.
        decoratedListener.onInitialisationFail();
    }
}
