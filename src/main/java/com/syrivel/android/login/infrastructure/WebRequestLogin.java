/*
 * Logs in with an HTTP GET to a URL built from a string resource and the URL-encoded username and
 * password, then reports the outcome to a WebRequestListener. startLogin first checks network
 * availability and reports an initialisation failure, without any request, when offline. Otherwise
 * a new thread calls processWebRequest, which runs the request in an AsyncTask's background step.
 * onPostExecute then picks the success, failed-login or initialisation-failure callback from the
 * HTTP result and the "authenticated" flag.
 */
package com.syrivel.android.login.infrastructure;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syrivel.android.core.utils.JSONUtils;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.android.login.R;
import com.syrivel.android.login.domain.Login;
import com.syrivel.android.login.domain.WebRequestListener;
import com.syrivel.infrastructure.http.HttpResponseWrapper;
import com.syrivel.infrastructure.http.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

/**
 * Implements the process to login to Sherpa by performing a web request
 */
class WebRequestLogin implements Login {
    private String username;
    private String password;

    /**
     * The credentials are kept for the object's lifetime and reused on every startLogin call.
     */
    WebRequestLogin(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public void startLogin(Context context, WebRequestListener listener) {
        // Each call starts a separate thread and therefore a separate request.
        if (canPerformLogin(context)) {
            new WebRequestThread(context, listener).start();
        } else {
            listener.onInitialisationFail();
        }
    }

    public boolean canPerformLogin(Context context) {
        return NetworkHelper.isNetworkAvailable(context);
    }

    private void processWebRequest(final Context context, final WebRequestListener webRequestListener) {
        AsyncTask<Void, Void, HttpResponseWrapper> task =
            new AsyncTask<Void, Void, HttpResponseWrapper>() {

                @Override
                protected HttpResponseWrapper doInBackground(Void... voids) {
                    HttpResponseWrapper call;
                    try {
                        // The resource is a format string taking the two encoded values, for
                        // example username "a b&c" is inserted as "a+b%26c".
                        String loginUrl = context.getString(
                                R.string.login_url,
                                URLEncoder.encode(username, "UTF-8"),
                                URLEncoder.encode(password, "UTF-8"));
                        call = HttpUtils.getData(loginUrl);
                    } catch (UnsupportedEncodingException e) {
                        // The shared BAD_RESPONSE constant is substituted, so onPostExecute still
                        // receives a response object.
                        call = HttpUtils.BAD_RESPONSE;
                    }
                    return call;
                }


                @Override
                protected void onPostExecute(HttpResponseWrapper loginResponse) {
                    super.onPostExecute(loginResponse);
                    // A response that is not successful gives an initialisation failure. A
                    // JSONException while reading the flag also gives an initialisation failure.
                    // Otherwise the flag chooses between the success and failed-login callbacks.
                    if (loginResponse.isSuccessful()) {
                        final String jsonData = loginResponse.getResponseContent();
                        boolean authenticated;
                        try {
                            // The body is parsed here only for the flag, and onSuccessResponse
                            // receives the raw string and parses it again.
                            authenticated = JSONUtils.getBoolean(jsonData, "authenticated");
                        } catch (JSONException e) {
                            Log.e("JSON Exception:", "Malformed login response", e);
                            webRequestListener.onInitialisationFail();
                            return;
                        }
                        if (authenticated) {
                            webRequestListener.onSuccessResponse(jsonData);
                        } else {
                            webRequestListener.onLoginFailedResponse();
                        }
                    } else {
                        webRequestListener.onInitialisationFail();

                    }
                }
            }
            ;
        task.execute();
    }

    /**
     * The thread's only work is to create and execute the AsyncTask, so run returns right after
     * scheduling it, while the request continues in the task.
     */
    private class WebRequestThread extends Thread {

        private Context context;
        private WebRequestListener webRequestListener;

        private WebRequestThread(Context context,
                                 WebRequestListener webRequestListener) {
            this.context = context;
            this.webRequestListener = webRequestListener;
        }

        @Override
        public void run() {
            processWebRequest(context, webRequestListener);
            // Only the thread's reference is cleared. The task keeps the final context it captured
            // until it completes.
            context = null;
        }
    }
}
