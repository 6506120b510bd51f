/*
 * Stand-in for the statistics server, on 127.0.0.1.
 */
package com.syrivel.stubs.statistics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrivel.stubs.Forms;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the statistics server, on 127.0.0.1. POST {@code /stats/report} with the form body
 * {@code data=<JSON>}, the JSON being {@code {"stat_events":[{...}, ...]}}: each event must carry
 * at least "action", "event_time", "session_id" and "udid". The events of an accepted upload are
 * kept in the order received; an upload with a missing or malformed event is refused whole (400).
 */
public class StatisticsServer {

    public static final String PATH = "/stats/report";

    private static final String[] REQUIRED_KEYS = { "action", "event_time", "session_id", "udid" };

    private final HttpServer server;

    private final List<Map<String, String>> events = new ArrayList<Map<String, String>>();

    private int uploads;

    public StatisticsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public StatisticsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * @return the events received so far, each as its keys and text values
     */
    public synchronized List<Map<String, String>> getEvents() {
        return new ArrayList<Map<String, String>>(events);
    }

    /**
     * @return the number of accepted uploads
     */
    public synchronized int getUploads() {
        return uploads;
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status;
        String message;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            message = "POST only";
        } else {
            List<Map<String, String>> received = parse(Forms.readBody(exchange.getRequestBody()));
            if (received == null) {
                status = 400;
                message = "{\"status\":\"error\"}";
            } else {
                store(received);
                status = 200;
                message = "{\"status\":\"ok\",\"received\":" + received.size() + "}";
            }
        }
        byte[] body = message.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized void store(List<Map<String, String>> received) {
        events.addAll(received);
        uploads++;
    }

    /**
     * @return the events of the form body, or null when it holds no well-formed upload
     */
    private static List<Map<String, String>> parse(String form) {
        String data = null;
        for (String pair : form.split("&")) {
            if (pair.startsWith("data=")) {
                data = URLDecoder.decode(pair.substring("data=".length()), StandardCharsets.UTF_8);
            }
        }
        if (data == null) {
            return null;
        }
        try {
            JsonArray array = JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("stat_events");
            List<Map<String, String>> received = new ArrayList<Map<String, String>>();
            for (JsonElement element : array) {
                JsonObject object = element.getAsJsonObject();
                Map<String, String> event = new LinkedHashMap<String, String>();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    event.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
                }
                for (String key : REQUIRED_KEYS) {
                    if (event.get(key) == null) {
                        return null;
                    }
                }
                received.add(event);
            }
            return received;
        } catch (RuntimeException malformed) {
            return null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8707;
        new StatisticsServer(port).start();
    }
}
