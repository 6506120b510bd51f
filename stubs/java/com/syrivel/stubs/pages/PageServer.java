/*
 * Stand-in for the web servers the app's web views and templates load from, on 127.0.0.1.
 */
package com.syrivel.stubs.pages;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrivel.stubs.Forms;
import com.syrivel.stubs.login.LoginServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the web servers the app's web views and templates load from, on 127.0.0.1:
 * <ul>
 * <li>GET {@code /<path>} serves the file {@code <root>/<path>}, or {@code <root>/<path>.html}
 * (exhibitors' sites, the show's pages, and the images under {@code /resources/});</li>
 * <li>GET {@code /private/<page>?confirmationNumber=<login>&zipCode=<password>} is the page of
 * the logged user, for the credentials the login server knows; other credentials get 401.</li>
 * </ul>
 */
public class PageServer {

    public static final String PRIVATE_PATH = "/private/";

    private final HttpServer server;
    private final File root;
    private final LoginServer loginServer;

    public PageServer(int port, File root, LoginServer loginServer) throws IOException {
        this.root = root;
        this.loginServer = loginServer;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public PageServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod()) || path.contains("..")) {
            send(exchange, 400, "text/plain", "Bad request".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(PRIVATE_PATH)) {
            Map<String, String> query = Forms.parseQuery(exchange.getRequestURI().getRawQuery());
            LoginServer.Account account = loginServer.authenticate(query.get("confirmationNumber"), query.get("zipCode"));
            if (account == null) {
                send(exchange, 401, "text/html", page("Sign in required", "Sign in to see this page."));
            } else {
                String name = escape(account.getName());
                send(exchange, 200, "text/html", page("My visit", "Welcome, " + name + ". This page is only yours."));
            }
        } else {
            File file = new File(root, path);
            if (!file.isFile()) {
                file = new File(root, path + ".html");
            }
            if (file.isFile()) {
                send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/html", page("Not found", "No page " + escape(path) + "."));
            }
        }
    }

    private static byte[] page(String title, String text) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".css")) {
            return "text/css";
        }
        return "text/html";
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType.startsWith("text/") ? contentType + "; charset=utf-8" : contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Starts the login server (port 8711) and this server (port 8703, files of stubs/www).
     */
    public static void main(String[] args) throws IOException {
        LoginServer loginServer = new LoginServer(8711, LoginServer.sampleAccounts()).start();
        new PageServer(8703, new File(args.length > 0 ? args[0] : "stubs/www"), loginServer).start();
    }
}
