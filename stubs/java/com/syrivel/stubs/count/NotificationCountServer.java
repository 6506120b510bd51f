/*
 * Stand-in for the show's notification count server, on 127.0.0.1.
 */
package com.syrivel.stubs.count;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrivel.stubs.Forms;

import org.json.simple.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the show's notification count server, on 127.0.0.1. It keeps each user's
 * notifications: POST {@code /notifications} with the form fields {@code confirmationNumber}
 * (login) and {@code message} adds one; GET {@code /notifications/count?confirmationNumber=..
 * &zipCode=..} answers {@code {"success":"true","notificationCount":"N"}} with the user's count,
 * or {@code {"success":"false"}} without a login.
 */
public class NotificationCountServer {

    public static final String PATH = "/notifications";
    public static final String COUNT_PATH = "/notifications/count";

    private final HttpServer server;

    /** login to the user's notifications */
    private final Map<String, List<String>> notifications = new HashMap<String, List<String>>();

    public NotificationCountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public NotificationCountServer start() {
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
     * Adds a notification for the user.
     */
    public synchronized void notify(String login, String message) {
        List<String> messages = notifications.get(login);
        if (messages == null) {
            messages = new ArrayList<String>();
            notifications.put(login, messages);
        }
        messages.add(message);
    }

    private synchronized int count(String login) {
        List<String> messages = notifications.get(login);
        return messages == null ? 0 : messages.size();
    }

    @SuppressWarnings("unchecked")
    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        JSONObject answer = new JSONObject();
        int status = 200;
        if ("GET".equals(method) && COUNT_PATH.equals(path)) {
            String login = Forms.parseQuery(exchange.getRequestURI().getRawQuery()).get("confirmationNumber");
            if (Forms.isEmpty(login)) {
                answer.put("success", "false");
            } else {
                answer.put("success", "true");
                answer.put("notificationCount", String.valueOf(count(login)));
            }
        } else if ("POST".equals(method) && PATH.equals(path)) {
            Map<String, String> form = Forms.parseQuery(Forms.readBody(exchange.getRequestBody()));
            String login = form.get("confirmationNumber");
            if (Forms.isEmpty(login) || Forms.isEmpty(form.get("message"))) {
                status = 400;
                answer.put("success", "false");
            } else {
                notify(login, form.get("message"));
                answer.put("success", "true");
                answer.put("notificationCount", String.valueOf(count(login)));
            }
        } else {
            status = 404;
            answer.put("success", "false");
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8702;
        new NotificationCountServer(port).start();
    }
}
