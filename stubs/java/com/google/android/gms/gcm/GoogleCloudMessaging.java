/*
 * Stand-in for Google's GCM device service (GoogleCloudMessaging of Google Play services), which the
 * registry does not serve and which the AeroGear UnifiedPush client calls: only the members that
 * client calls. The device token is kept in the app's preferences as Play services keeps it; the
 * messages sent to it are fetched from the GCM delivery of the UnifiedPush stand-in server
 * (com.syrivel.stubs.push.UnifiedPushServer) and delivered as GCM does on a device.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;

/**
 * Gives the device token for the app's sender ids and, while the device is registered, keeps one
 * connection that receives the messages sent to the token and broadcasts each one to the app as
 * {@code com.google.android.c2dm.intent.RECEIVE} (extras: the message's data and {@code from}).
 */
public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
    /** The GCM delivery of the UnifiedPush stand-in server. */
    static final String RECEIVE_URL = "http://127.0.0.1:8731/gcm/receive";

    private static final String PREFERENCES = "GoogleCloudMessaging";
    private static final String TOKEN = "token";
    private static final String SENDER = "sender";
    private static final int READ_TIMEOUT_MS = 30000;
    private static final int RETRY_DELAY_MS = 1000;

    private static GoogleCloudMessaging instance;

    private final Context context;
    private Receiver receiver;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    /**
     * @return the service of the application, receiving the messages of a token registered earlier
     */
    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            if (instance != null) {
                instance.close();
            }
            instance = new GoogleCloudMessaging(application);
            SharedPreferences preferences = instance.preferences();
            String token = preferences.getString(TOKEN, null);
            if (token != null) {
                instance.listen(token, preferences.getString(SENDER, null));
            }
        }
        return instance;
    }

    /**
     * @return the device token for the sender ids (the one kept when they are the same)
     */
    public synchronized String register(String... senderIds) throws IOException {
        String sender = senderIds[0];
        SharedPreferences preferences = preferences();
        String token = preferences.getString(TOKEN, null);
        if (token == null || !sender.equals(preferences.getString(SENDER, null))) {
            token = sender + ":" + UUID.randomUUID();
            preferences.edit().putString(TOKEN, token).putString(SENDER, sender).commit();
        }
        listen(token, sender);
        return token;
    }

    /**
     * Drops the device token: no message reaches the device any more.
     */
    public synchronized void unregister() throws IOException {
        close();
        preferences().edit().remove(TOKEN).remove(SENDER).commit();
    }

    /**
     * @return the type of a message GCM delivered: "gcm", "deleted_messages" or "send_error"
     */
    public String getMessageType(Intent intent) {
        if (!RECEIVE_ACTION.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private synchronized void listen(String token, String sender) {
        if (receiver != null && receiver.token.equals(token)) {
            return;
        }
        close();
        receiver = new Receiver(token, sender);
        receiver.start();
    }

    private synchronized void close() {
        if (receiver != null) {
            receiver.closed = true;
            receiver = null;
        }
    }

    /**
     * Broadcasts a delivered message to the app's GCM receiver.
     */
    void deliver(JSONObject data, String sender) throws JSONException {
        Intent intent = new Intent(RECEIVE_ACTION);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        for (Iterator<String> keys = data.keys(); keys.hasNext();) {
            String key = keys.next();
            intent.putExtra(key, data.getString(key));
        }
        intent.putExtra("from", sender);
        context.sendBroadcast(intent);
    }

    private final class Receiver extends Thread {

        final String token;
        final String sender;
        volatile boolean closed;

        Receiver(String token, String sender) {
            super("GCM stand-in connection");
            setDaemon(true);
            this.token = token;
            this.sender = sender;
        }

        @Override
        public void run() {
            while (!closed) {
                try {
                    JSONObject message = receive();
                    if (message != null && !closed) {
                        deliver(message, sender);
                    }
                } catch (IOException | JSONException e) {
                    try {
                        Thread.sleep(RETRY_DELAY_MS);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
        }

        /**
         * @return the next message, or null when none came before the server's wait ended
         */
        private JSONObject receive() throws IOException, JSONException {
            URL url = new URL(RECEIVE_URL + "?token=" + URLEncoder.encode(token, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setReadTimeout(READ_TIMEOUT_MS);
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_NO_CONTENT) {
                    return null;
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status);
                }
                return new JSONObject(read(connection.getInputStream()));
            } finally {
                connection.disconnect();
            }
        }

        private String read(InputStream input) throws IOException {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int count; (count = input.read(buffer)) != -1;) {
                    bytes.write(buffer, 0, count);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                input.close();
            }
        }
    }
}
