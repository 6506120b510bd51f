/*
 * Stand-in for the AeroGear UnifiedPush server, and for GCM that carries its messages to the
 * devices, on 127.0.0.1 under {@link #CONTEXT_ROOT}.
 */
package com.syrivel.stubs.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrivel.stubs.Forms;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the AeroGear UnifiedPush server under {@link #CONTEXT_ROOT}, and for GCM that carries
 * its messages to the devices under {@code /gcm}, on 127.0.0.1; it answers the requests of the
 * AeroGear UnifiedPush client (aerogear-android-push 2.x). It knows the variants given at start
 * and keeps the installations registered with them (in memory):
 * <ul>
 * <li>POST {@code /ag-push/rest/registry/device}, Basic auth {@code variantID:secret}, JSON
 * {@code {deviceType, deviceToken, alias, operatingSystem, osVersion, categories}}: keeps the
 * installation, replacing the one with the same device token, and answers it back; 401 for
 * unknown credentials, 400 without a device token;</li>
 * <li>PUT {@code /ag-push/rest/registry/device/pushMessage/<id>} (empty body), Basic auth: counts
 * the message as opened; 401 for unknown credentials, 404 for a message never sent;</li>
 * <li>GET {@code /gcm/receive?token=..} (GCM's delivery, fetched by the GoogleCloudMessaging
 * stand-in): the next message sent to the device token as a JSON object of strings, or 204 when
 * none comes within 10 s.</li>
 * </ul>
 * {@link #send} sends a message to the installations of an alias, as the server's sender API does.
 */
public class UnifiedPushServer {

    public static final String CONTEXT_ROOT = "/ag-push";
    public static final String REGISTRY_PATH = CONTEXT_ROOT + "/rest/registry/device";
    public static final String METRICS_PATH = REGISTRY_PATH + "/pushMessage/";
    public static final String RECEIVE_PATH = "/gcm/receive";

    private static final int RECEIVE_WAIT_SECONDS = 10;

    /**
     * A device registered with a variant.
     */
    public static class Installation {
        public final String variantID;
        public final String deviceToken;
        public final String deviceType;
        public final String operatingSystem;
        public final String osVersion;
        public final String alias;
        public final List<String> categories;

        Installation(String variantID, JSONObject json) {
            this.variantID = variantID;
            this.deviceToken = (String) json.get("deviceToken");
            this.deviceType = (String) json.get("deviceType");
            this.operatingSystem = (String) json.get("operatingSystem");
            this.osVersion = (String) json.get("osVersion");
            this.alias = (String) json.get("alias");
            List<String> categories = new ArrayList<String>();
            if (json.get("categories") instanceof JSONArray) {
                for (Object category : (JSONArray) json.get("categories")) {
                    categories.add(String.valueOf(category));
                }
            }
            this.categories = categories;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, String> variants = new HashMap<String, String>();
    private final Map<String, Installation> installations = new LinkedHashMap<String, Installation>();
    private final Map<String, LinkedBlockingQueue<JSONObject>> deliveries = new HashMap<String, LinkedBlockingQueue<JSONObject>>();
    private final List<String> sentMessageIds = new ArrayList<String>();
    private final List<String> openedMessageIds = new ArrayList<String>();

    /**
     * @param variants the variants of the application: variant id to secret
     */
    public UnifiedPushServer(int port, Map<String, String> variants) throws IOException {
        this.variants.putAll(variants);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Deliveries wait for a message, so each request gets its own thread.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "UnifiedPush stand-in");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext(REGISTRY_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String variantID = authenticate(exchange);
                String path = exchange.getRequestURI().getPath();
                if (variantID == null) {
                    send(exchange, 401, "");
                } else if (path.startsWith(METRICS_PATH) && "PUT".equals(exchange.getRequestMethod())) {
                    send(exchange, opened(path.substring(METRICS_PATH.length())) ? 204 : 404, "");
                } else if (path.equals(REGISTRY_PATH) && "POST".equals(exchange.getRequestMethod())) {
                    Object body = JSONValue.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    if (body instanceof JSONObject && ((JSONObject) body).get("deviceToken") != null) {
                        register(new Installation(variantID, (JSONObject) body));
                        send(exchange, 200, ((JSONObject) body).toJSONString());
                    } else {
                        send(exchange, 400, "");
                    }
                } else {
                    send(exchange, 405, "");
                }
            }
        });
        server.createContext(RECEIVE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String token = Forms.parseQuery(exchange.getRequestURI().getRawQuery()).get("token");
                JSONObject message = null;
                try {
                    message = token == null ? null : queueOf(token).poll(RECEIVE_WAIT_SECONDS, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (message == null) {
                    exchange.sendResponseHeaders(204, -1);
                    exchange.close();
                } else {
                    send(exchange, 200, message.toJSONString());
                }
            }
        });
    }

    /**
     * The Android variants of the sample show: the one of the app's push-config.json, and the one
     * of the show database (ANDROID_VARIANT_ID and ANDROID_VARIANT_SECRET), which replaces it once
     * the database is in place.
     */
    public static Map<String, String> sampleVariants() {
        Map<String, String> variants = new HashMap<String, String>();
        variants.put("app-android", "app-android-secret");
        variants.put("pga2017-android", "pga2017-android-secret");
        return variants;
    }

    public UnifiedPushServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized List<Installation> getInstallations() {
        return new ArrayList<Installation>(installations.values());
    }

    /**
     * @return the installation registered last under the alias, or null
     */
    public synchronized Installation getInstallation(String alias) {
        Installation found = null;
        for (Installation installation : installations.values()) {
            if (alias.equals(installation.alias)) {
                found = installation;
            }
        }
        return found;
    }

    /**
     * Sends a message to every installation of the alias.
     *
     * @param data the message: "alert" (its text) and the application's own keys
     * @return the push message id, which the devices report back when the message is opened
     */
    @SuppressWarnings("unchecked")
    public String send(String alias, Map<String, String> data) {
        JSONObject message = new JSONObject();
        message.putAll(data);
        List<String> tokens = new ArrayList<String>();
        String id;
        synchronized (this) {
            id = String.valueOf(sentMessageIds.size() + 1);
            sentMessageIds.add(id);
            for (Installation installation : installations.values()) {
                if (alias.equals(installation.alias)) {
                    tokens.add(installation.deviceToken);
                }
            }
        }
        message.put("aerogear-push-id", id);
        for (String token : tokens) {
            queueOf(token).add(message);
        }
        return id;
    }

    public synchronized List<String> getOpenedMessageIds() {
        return new ArrayList<String>(openedMessageIds);
    }

    private synchronized void register(Installation installation) {
        installations.put(installation.deviceToken, installation);
    }

    private synchronized boolean opened(String messageId) {
        if (!sentMessageIds.contains(messageId)) {
            return false;
        }
        openedMessageIds.add(messageId);
        return true;
    }

    private synchronized LinkedBlockingQueue<JSONObject> queueOf(String token) {
        LinkedBlockingQueue<JSONObject> queue = deliveries.get(token);
        if (queue == null) {
            queue = new LinkedBlockingQueue<JSONObject>();
            deliveries.put(token, queue);
        }
        return queue;
    }

    /**
     * @return the variant id of the request's Basic credentials, or null when they are unknown
     */
    private synchronized String authenticate(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String variantID = credentials.substring(0, colon);
        String secret = variants.get(variantID);
        return secret != null && secret.equals(credentials.substring(colon + 1)) ? variantID : null;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream output = exchange.getResponseBody();
        try {
            output.write(bytes);
        } finally {
            output.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8731;
        new UnifiedPushServer(port, sampleVariants()).start();
    }
}
