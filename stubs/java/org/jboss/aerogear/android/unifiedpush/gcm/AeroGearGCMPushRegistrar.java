/*
 * Stand-in for the AeroGear UnifiedPush client 2.x with GCM (org.jboss.aerogear:aerogear-android-push),
 * which the registry does not serve: only the members the app calls.
 */
package org.jboss.aerogear.android.unifiedpush.gcm;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.jboss.aerogear.android.core.Callback;
import org.jboss.aerogear.android.unifiedpush.PushRegistrar;
import org.jboss.aerogear.android.unifiedpush.metrics.UnifiedPushMetricsMessage;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Registers the device with the UnifiedPush server: it takes the device token from GCM, posts the
 * installation (token, alias, categories) to {@code <server>/rest/registry/device} under the
 * variant's credentials, then lets GCM deliver the messages sent to that token. Work runs on a
 * background thread; callbacks come on the main thread.
 */
public class AeroGearGCMPushRegistrar implements PushRegistrar {

    static final String REGISTRY_PATH = "rest/registry/device";
    static final String METRICS_PATH = "rest/registry/device/pushMessage/";

    private static final int TIMEOUT_MS = 15000;

    private final URI pushServerURI;
    private final String variantID;
    private final String secret;
    private final String alias;
    private final List<String> categories;
    private final String[] senderIds;

    AeroGearGCMPushRegistrar(URI pushServerURI, String variantID, String secret, String alias,
            List<String> categories, String[] senderIds) {
        this.pushServerURI = pushServerURI;
        this.variantID = variantID;
        this.secret = secret;
        this.alias = alias;
        this.categories = categories;
        this.senderIds = senderIds;
    }

    @Override
    public void register(Context context, final Callback<Void> callback) {
        final Context applicationContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String deviceToken = GCMConnection.token(senderIds);
                    JSONObject installation = new JSONObject();
                    installation.put("deviceToken", deviceToken);
                    installation.put("deviceType", "ANDROID");
                    installation.put("operatingSystem", "android");
                    installation.put("osVersion", Build.VERSION.RELEASE);
                    installation.put("alias", alias);
                    installation.put("categories", new JSONArray(categories));
                    send("POST", REGISTRY_PATH, installation.toString());
                    GCMConnection.listen(applicationContext, pushServerURI);
                    succeed(callback, null);
                } catch (Exception e) {
                    fail(callback, e);
                }
            }
        }, "UnifiedPush registration").start();
    }

    /**
     * Tells the server that the message was opened.
     */
    public void sendMetrics(final UnifiedPushMetricsMessage message, final Callback<UnifiedPushMetricsMessage> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (message.getMessageId() == null) {
                        throw new IllegalStateException("Message ID cannot be null");
                    }
                    send("PUT", METRICS_PATH + URLEncoder.encode(message.getMessageId(), "UTF-8"), null);
                    succeed(callback, message);
                } catch (Exception e) {
                    fail(callback, e);
                }
            }
        }, "UnifiedPush metrics").start();
    }

    private void send(String method, String path, String body) throws IOException {
        URL url = resolve(pushServerURI, path).toURL();
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            String credentials = variantID + ":" + secret;
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream output = connection.getOutputStream();
                try {
                    output.write(body.getBytes(StandardCharsets.UTF_8));
                } finally {
                    output.close();
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + url);
            }
        } finally {
            connection.disconnect();
        }
    }

    static URI resolve(URI server, String path) {
        String base = server.toString();
        return URI.create(base.endsWith("/") ? base + path : base + "/" + path);
    }

    private static <T> void succeed(final Callback<T> callback, final T data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    private static void fail(final Callback<?> callback, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }
}
