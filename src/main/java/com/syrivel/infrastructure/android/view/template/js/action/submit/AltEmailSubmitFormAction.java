/*
 * Handles a JavaScript form submission that stores an alternate email for the logged-in user.
 * execute records the context and builds the three toasts. It then checks login, network and a
 * non-empty decoded altemail value, and starts SubmitFormTask only if all pass and a URL can be
 * composed. The task shows a spinner, fetches the URL off the main thread and hands the response
 * to subscriptionCompleted. That method reads the authenticated and savestatus fields of the JSON
 * reply to pick a toast and, on success, broadcasts a go-to-home intent. The toasts and context
 * are instance fields shared between execute and the task.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.dialog.ProgressDialogUtil;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;
import com.syrivel.infrastructure.http.HttpResponseWrapper;
import com.syrivel.infrastructure.http.HttpUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class AltEmailSubmitFormAction implements JSAction {

    /**
     * Shown when the user is not logged in, either before sending or when the server reply does
     * not report authenticated as true.
     */
    private Toast authenticationRequired;

    private Toast successfulMessage;

    private Toast errorMessage;

    /**
     * Kept from the latest execute call so the task's dialog and the response handler can use it
     * after execute has returned.
     */
    private Context context;

    private static final String ALTEMAIL_PARAM = "altemail";

    private static final String AUTHENTICATED_STATUS = "authenticated";

    private static final String EMAIL_STORED = "success";

    private static final String SAVE_STATUS = "savestatus";

    @Override
    public void execute(Context context, org.json.JSONObject data, JavascriptCallback resultCallback) throws JSONException {
        this.context = context;
        SubmitForm form = new SubmitForm(data);
        // Must run before validatesConditions, which may show authenticationRequired, and before
        // the task, which shows the other two toasts.
        createToastMessages(context);
        if (validatesConditions(context, form)) {
            String url = composeUrl(context, form);
            // composeUrl returns an empty string when no login is stored, and then nothing is
            // sent.
            if (url.length() > 0) {
                new SubmitFormTask().execute(url);
            }
        }
    }

    /**
     * Checks login, then network, then the altemail attribute. The first failing check shows its
     * own toast and the rest are skipped. Returns true only when all three pass.
     */
    private boolean validatesConditions(Context context, SubmitForm form) {
        boolean valid = false;
        if (!LoginService.isUserLogged(context)) {
            authenticationRequired.show();
        } else if (NetworkHelper.isNetworkNotAvailable(context)) {
            Toast.makeText(context, R.string.no_network_available, Toast.LENGTH_SHORT).show();
        } else {
            // The attribute arrives URL-encoded, so it is decoded before the emptiness check.
            String emailToSend = URLDecoder.decode(form.getAttribute(ALTEMAIL_PARAM));
            if (StringUtils.isNullOrEmpty(emailToSend)) {
                Toast.makeText(context, R.string.html_form_invalid_email, Toast.LENGTH_SHORT).show();
            } else {
                //All verifications passed, form execution can continue
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Adds confirmationNumber and zipCode query parameters, taken from the stored login and stored
     * password, to the form's post URL. For login "ab c" and password "123" the params are
     * "confirmationNumber=ab+c&zipCode=123".
     */
    private String composeUrl(Context context, SubmitForm form) {
        String userName = LoginService.getLoggedUserLogin(context);
        String zipCode = LoginService.getLoggedUserPassword(context);
        String url;
        if (userName.length() == 0) {
            url = "";
        } else {
            StringBuilder params = new StringBuilder();
            params.append("confirmationNumber=").append(URLEncoder.encode(userName)).append("&zipCode=").append(URLEncoder.encode(zipCode));
            // The combined post URL goes through the SURVEY type's normalizeURL before base_url is
            // prefixed.
            url = context.getString(R.string.base_url) + SubmitFormActionType.SURVEY.normalizeURL(form.getPostURL(params.toString()));
        }
        return url;
    }

    private void createToastMessages(Context context) {
        authenticationRequired = Toast.makeText(context, R.string.html_form_requires_authentication, Toast.LENGTH_SHORT);
        successfulMessage = Toast.makeText(context, R.string.html_form_add_alternate_email, Toast.LENGTH_SHORT);
        errorMessage = Toast.makeText(context, R.string.html_form_sent_failed, Toast.LENGTH_SHORT);
    }

    private class SubmitFormTask extends AsyncTask<String, Void, HttpResponseWrapper> {

        /**
         * Built when the task is constructed, so execute must already have set context.
         */
        private ProgressDialog dialog = new ProgressDialog(context);

        SubmitFormTask() {
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(context.getString(R.string.webview_data_loading));
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected HttpResponseWrapper doInBackground(String... urls) {
            String url = urls[0];
            HttpResponseWrapper response = HttpUtils.getData(url);
            return response;
        }

        @Override
        protected void onPostExecute(HttpResponseWrapper response) {
            // The field takes whatever ProgressDialogUtil.delete returns, and the spinner is
            // removed before the result is handled.
            dialog = ProgressDialogUtil.delete(dialog);
            subscriptionCompleted(response);
            super.onPostExecute(response);
        }
    }

    /**
     * Shows authenticationRequired unless authenticated equals "true", ignoring case. Otherwise it
     * reports success only when savestatus equals "success", ignoring case. A failed or empty
     * response, or any exception while reading the JSON, shows errorMessage. For example,
     * {"authenticated":"TRUE","savestatus":"failed"} shows errorMessage.
     */
    private void subscriptionCompleted(HttpResponseWrapper response) {

        if (response.isSuccessful() && ! (response.isContentEmpty())){
            try {
                // A reply that is not a JSON object ends in an exception, which the catch below
                // turns into errorMessage.
                JSONObject json = (JSONObject) JSONValue.parse(response.content);
                String authenticatedStatus = (String) json.get(AUTHENTICATED_STATUS);
                String saveStatus = (String) json.get(SAVE_STATUS);

                if (StringUtils.isNullOrEmpty(authenticatedStatus) || !Boolean.TRUE.toString().equalsIgnoreCase(authenticatedStatus)){
                    authenticationRequired.show();
                }  else if (StringUtils.isNotNullAndNotEmpty(saveStatus) && saveStatus.equalsIgnoreCase(EMAIL_STORED)){
                    successfulMessage.show();
                    redirectToHomePage(context);
                } else{
                    errorMessage.show();
                }
            } catch (Exception ex) {
                Logger.getLogger().w(AltEmailSubmitFormAction.class, "Unable to validate json response ", ex);
                errorMessage.show();
            }
        } else {
            errorMessage.show();
        }
    }

    private void redirectToHomePage(Context context)
    {
        Intent intent = NavigationIntentFactory.buildGoToHomePageIntent(context);
        // Sent as a broadcast rather than started as an activity, so it takes effect only through
        // a receiver listening for it.
        context.sendBroadcast(intent);
    }

}
