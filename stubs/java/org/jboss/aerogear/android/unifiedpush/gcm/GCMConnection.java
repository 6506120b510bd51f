/*
 * Stand-in for Google Cloud Messaging on the device, which the AeroGear GCM client relies on and
 * which cannot be had here. The device token lives as long as the process; the messages sent to it
 * are fetched from the UnifiedPush stand-in server (com.syrivel.stubs.push.UnifiedPushServer),
 * which delivers them in place of GCM.
 */
package org.jboss.aerogear.android.unifiedpush.gcm;

import android.content.Context;
import android.os.Bundle;

import org.jboss.aerogear.android.unifiedpush.RegistrarManager;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;

/**
 * Gives the device token and keeps one connection that receives the messages sent to it and hands
 * them to RegistrarManager.
 */
final class GCMConnection {

    static final String RECEIVE_PATH = "stand-in/gcm/receive";

    private static final int READ_TIMEOUT_MS = 30000;
    private static final int RETRY_DELAY_MS = 1000;

    private static String deviceToken;
    private static Receiver receiver;

    private GCMConnection() {
    }

    static synchronized String token(String[] senderIds) {
        if (deviceToken == null) {
            deviceToken = senderIds[0] + ":" + UUID.randomUUID();
        }
        return deviceToken;
    }

    /**
     * Receives the messages of the device token from the server, replacing the connection to
     * another server.
     */
    static synchronized void listen(Context context, URI server) {
        if (receiver != null && receiver.server.equals(server)) {
            receiver.context = context;
            return;
        }
        if (receiver != null) {
            receiver.closed = true;
        }
        receiver = new Receiver(context, server, deviceToken);
        receiver.start();
    }

    private static final class Receiver extends Thread {

        final URI server;
        final String token;
        volatile Context context;
        volatile boolean closed;

        Receiver(Context context, URI server, String token) {
            super("GCM stand-in connection");
            setDaemon(true);
            this.context = context;
            this.server = server;
            this.token = token;
        }

        @Override
        public void run() {
            while (!closed) {
                try {
                    Bundle message = receive();
                    if (message != null && !closed) {
                        RegistrarManager.notifyHandlers(context, message);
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
        private Bundle receive() throws IOException, JSONException {
            URI uri = AeroGearGCMPushRegistrar.resolve(server, RECEIVE_PATH + "?token=" + URLEncoder.encode(token, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
            try {
                connection.setReadTimeout(READ_TIMEOUT_MS);
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_NO_CONTENT) {
                    return null;
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status);
                }
                JSONObject data = new JSONObject(read(connection.getInputStream()));
                Bundle message = new Bundle();
                for (Iterator<String> keys = data.keys(); keys.hasNext();) {
                    String key = keys.next();
                    message.putString(key, data.getString(key));
                }
                return message;
            } finally {
                connection.disconnect();
            }
        }

        private static String read(InputStream input) throws IOException {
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
