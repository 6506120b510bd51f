/*
 * Validates a JavaScript registration form and sends the registration request in the background.
 * execute stores the context and checks username, password and confirmation against regular
 * expressions that arrive URL-encoded in the form data. If they pass, it saves the success message
 * and starts RegisterAsyncTask with login and password. The task sends an attempt statistic,
 * requests register_url built from the encoded credentials and the user locale, and turns the
 * reply into an error message or null. onPostExecute then sends a failure or success statistic and
 * shows a toast. On success it also finishes the activity held in ctx.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;
import com.syrivel.infrastructure.http.HttpResponseWrapper;
import com.syrivel.infrastructure.http.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitRegisterFormAction implements JSAction{

    /**
     * Set by each execute call and used after execute returns by the task, the toasts, the
     * statistics and closePage.
     */
    private Context ctx;

    /**
     * Read from this field in onPostExecute on success, so a later execute call replaces it for
     * any task still running.
     */
    private String successMessage = null;


    @Override
    public void execute(Context context, JSONObject data, JavascriptCallback resultCallback) throws JSONException {
        ctx = context;
        SubmitForm form = new SubmitForm(data);
        if (isFormValid(form)) {
            successMessage = form.getAttribute("registration_succeed_message");

            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            String login = form.getAttribute("username");
            String password = form.getAttribute("password");

            // Order matters, because generateRegisterUrl reads params[0] as login and params[1] as
            // password.
            new RegisterAsyncTask().execute(login, password);
        }
    }

    /**
     * validation of register form (login / password ) with regexp;
     * Invalid :display an error Toast and return false;
     * Valid   :return true;
     * @return false if  invalid, true if all is ok
     */
    private boolean isFormValid(SubmitForm form) {
        boolean valid = false;
        String login = form.getAttribute("username");
        String password = form.getAttribute("password");
        String confirmedPassword = form.getAttribute("confirmed-password");
        String usernameRegexp = form.getAttribute("username_regexp");
        String passwordRegexp = form.getAttribute("password_regexp");
        String usernameRegexpError = form.getAttribute("username_regexp_error");
        String passwordRegexpError = form.getAttribute("password_regexp_error");

        try {
            // Checks stop at the first failure: username pattern, then password pattern, then
            // equality with the confirmation, with one toast per failure. Patterns are URL-decoded
            // as UTF-8, and String.matches needs the whole value to match, so pattern "[a-z]+"
            // rejects "abc1".
            if (login.matches(URLDecoder.decode(usernameRegexp, "UTF-8"))  == false){
                 displayToast(usernameRegexpError);
            }
            else if (password.matches(URLDecoder.decode(passwordRegexp, "UTF-8")) == false){
                displayToast(passwordRegexpError);
            }
            else if(password.equals(confirmedPassword) == false){
                displayToast(passwordRegexpError);
            }
            else{
                valid = true;
            }
        }
        catch (UnsupportedEncodingException e){
            Logger.getLogger().e(RegisterAsyncTask.class, "Register form validation :Error with regexp decoding:" + e.getMessage());
            valid = true;
        }


        return valid;
    }

    protected void displayToast(String message) {
        // Uses the long duration and the ctx from the latest execute call.
        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
    }


    //****** Internal class: Async to send stat and closes the form if all go fine**//
    private class RegisterAsyncTask extends AsyncTask<String,Void,String>{

        /**
         * @return an error message or null if all is ok
         */
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread, so the statistic, the request and the JSON parsing all
            // happen there. A null return means success.
            sendStat(EventStatType.REGISTRATION_ATTEMPT);
            String url = generateRegisterUrl(params);
            HttpResponseWrapper response = HttpUtils.getData(url);

            String errorMessage = null;
            // After a successful HTTP reply the body decides the result. Unparsable JSON gives the
            // generic registration_error text. A missing or non-string registerError gives null,
            // which means success. For example, {"registerError":"taken"} returns "taken" and {}
            // returns null.
            if (response.isSuccessful()) {
                errorMessage = getErrorMessageFromResponse(response);
            }
            else{
                Logger.getLogger().d(RegisterAsyncTask.class,"Registration http ERROR");
                errorMessage = ctx.getString(R.string.registration_error);
            }
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            // Null is the only success signal, so any non-null string, even an empty one, counts
            // as failure.
            if (errorMessage != null){
                sendStat(EventStatType.REGISTRATION_FAILURE);
                Logger.getLogger().d(RegisterAsyncTask.class,"error :" + errorMessage);
                displayToast(errorMessage);
            }
            else{
                sendStat(EventStatType.REGISTRATION_SUCCESS);
                displayToast(successMessage);
                closePage();
            }
        }

        private String generateRegisterUrl(String[] params) {
            String login = params[0];
            String password = params[1];

            // The locale string is the third format argument of register_url and is inserted
            // unencoded, after the encoded login and password.
            String localeAsString = LocaleService.getUserCurrentLocaleAsString(ctx);
            String url = null;
            try {
                // UTF-8 URL encoding turns "a b&c" into "a+b%26c", so reserved characters do not
                // split the query.
                url = ctx.getString(R.string.register_url, URLEncoder.encode(login,"UTF-8"),URLEncoder.encode(password,"UTF-8"),localeAsString);
            }
            catch (UnsupportedEncodingException e){
                Logger.getLogger().e(RegisterAsyncTask.class,"register_url encoding (login / password) :" + e.getMessage());
            }
            return url;
        }

        private String getErrorMessageFromResponse(HttpResponseWrapper response){
            String responseContent = response.getResponseContent();
            JSONObject jsonObject = getJsonObjectFromResponse(responseContent);
            // getJsonObjectFromResponse returns null when the body is not a JSON object, and that
            // maps to the generic error text.
            if (jsonObject == null) {
                return ctx.getString(R.string.registration_error);
            }
            return getErrorMessageFromJSON(jsonObject);
        }

        private JSONObject getJsonObjectFromResponse(String responseContent){
            JSONObject object = null;
            try {
                object = new JSONObject(responseContent);
            } catch (JSONException e) {
                Logger.getLogger().e(RegisterAsyncTask.class, "Registration , error with JSON response :" + e.getMessage());
            }
            return object;
        }

        private String getErrorMessageFromJSON(JSONObject jsonObject){
            String errorMessage = null;
            try {
                errorMessage = jsonObject.getString("registerError");
            } catch (Exception e) {
                Logger.getLogger().e(RegisterAsyncTask.class, "registerError :" + e.getMessage());
            }
            return errorMessage;
        }
    }

    private void sendStat(EventStatType eventStatType){
        // Every statistic from this action is tagged with the page name "RegisterPage".
        StatisticSender.send(ctx, eventStatType, "RegisterPage");
    }

    /**
     * ctx must be an Activity here, since the cast finishes the page that hosted the form.
     */
    private void closePage(){
        ((Activity) ctx).finish();
    }
}
