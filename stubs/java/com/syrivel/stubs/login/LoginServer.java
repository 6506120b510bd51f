/*
 * Stand-in for the show's login and registration server, on 127.0.0.1.
 */
package com.syrivel.stubs.login;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrivel.stubs.Forms;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the show's login and registration server, on 127.0.0.1. It knows the accounts
 * given at start and those registered since (kept in memory):
 * <ul>
 * <li>GET {@code /login?login=..&password=..}: {@code {"authenticated":true,"id":..,"name":..,
 * "profiles":[..]}} for a known account and its password, else {@code {"authenticated":false,
 * "loginErrorMessage":..}};</li>
 * <li>GET {@code /register?login=..&password=..&locale=..}: registers a new visitor account and
 * answers {@code {"registered":true}}, or {@code {"registerError":..}} for a login already taken, a
 * login that is not an email address or a password shorter than 6 characters;</li>
 * <li>GET {@code /json-services/user/alternate-email?altemail=..&confirmationNumber=<login>
 * &zipCode=<password>}: keeps the account's alternate email address and answers
 * {@code {"authenticated":"true","savestatus":"success"}}, "failure" for an address without "@",
 * or {@code {"authenticated":"false"}} for a wrong login or password.</li>
 * </ul>
 */
public class LoginServer {

    public static final String LOGIN_PATH = "/login";
    public static final String REGISTER_PATH = "/register";
    public static final String ALTERNATE_EMAIL_PATH = "/json-services/user/alternate-email";

    /**
     * A user account.
     */
    public static class Account {
        final String login;
        final String password;
        final String id;
        final String name;
        final String[] profiles;
        String alternateEmail;

        public Account(String login, String password, String id, String name, String... profiles) {
            this.login = login;
            this.password = password;
            this.id = id;
            this.name = name;
            this.profiles = profiles;
        }

        public String getName() {
            return name;
        }
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();

    public LoginServer(int port, Account... knownAccounts) throws IOException {
        for (Account account : knownAccounts) {
            accounts.put(account.login, account);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(LOGIN_PATH, new JsonHandler() {
            @Override
            JSONObject answer(Map<String, String> query) {
                return login(query.get("login"), query.get("password"));
            }
        });
        server.createContext(REGISTER_PATH, new JsonHandler() {
            @Override
            JSONObject answer(Map<String, String> query) {
                return register(query.get("login"), query.get("password"));
            }
        });
        server.createContext(ALTERNATE_EMAIL_PATH, new JsonHandler() {
            @Override
            JSONObject answer(Map<String, String> query) {
                return saveAlternateEmail(query.get("confirmationNumber"), query.get("zipCode"), query.get("altemail"));
            }
        });
    }

    /**
     * The accounts of the sample show.
     */
    public static Account[] sampleAccounts() {
        return new Account[] {
                new Account("ann@example.com", "visit2017", "1001", "Ann Lee", "visitor"),
                new Account("bob@example.com", "booth2017", "1002", "Bob Stone", "visitor", "exhibitor") };
    }

    public LoginServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * @return the account of that login and password, null when there is none
     */
    public synchronized Account authenticate(String login, String password) {
        Account account = login == null ? null : accounts.get(login);
        return account != null && account.password.equals(password) ? account : null;
    }

    public synchronized boolean isRegistered(String login) {
        return accounts.containsKey(login);
    }

    public synchronized String getAlternateEmail(String login) {
        Account account = accounts.get(login);
        return account == null ? null : account.alternateEmail;
    }

    @SuppressWarnings("unchecked")
    private JSONObject login(String login, String password) {
        JSONObject answer = new JSONObject();
        Account account = authenticate(login, password);
        if (account == null) {
            answer.put("authenticated", false);
            answer.put("loginErrorMessage", "Unknown login or wrong password.");
        } else {
            answer.put("authenticated", true);
            answer.put("id", account.id);
            answer.put("name", account.name);
            JSONArray profiles = new JSONArray();
            for (String profile : account.profiles) {
                profiles.add(profile);
            }
            answer.put("profiles", profiles);
        }
        return answer;
    }

    @SuppressWarnings("unchecked")
    private synchronized JSONObject register(String login, String password) {
        JSONObject answer = new JSONObject();
        if (login == null || !login.matches("[^@\\s]+@[^@\\s]+")) {
            answer.put("registerError", "The login must be an email address.");
        } else if (password == null || password.length() < 6) {
            answer.put("registerError", "The password must have at least 6 characters.");
        } else if (accounts.containsKey(login)) {
            answer.put("registerError", "This login is already registered.");
        } else {
            String id = String.valueOf(1001 + accounts.size());
            accounts.put(login, new Account(login, password, id, login, "visitor"));
            answer.put("registered", true);
        }
        return answer;
    }

    @SuppressWarnings("unchecked")
    private synchronized JSONObject saveAlternateEmail(String login, String password, String alternateEmail) {
        JSONObject answer = new JSONObject();
        Account account = authenticate(login, password);
        if (account == null) {
            answer.put("authenticated", "false");
        } else {
            answer.put("authenticated", "true");
            if (alternateEmail != null && alternateEmail.contains("@")) {
                account.alternateEmail = alternateEmail;
                answer.put("savestatus", "success");
            } else {
                answer.put("savestatus", "failure");
            }
        }
        return answer;
    }

    private abstract static class JsonHandler implements HttpHandler {

        abstract JSONObject answer(Map<String, String> query);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            int status = 200;
            String json;
            if ("GET".equals(exchange.getRequestMethod())) {
                json = answer(Forms.parseQuery(exchange.getRequestURI().getRawQuery())).toJSONString();
            } else {
                status = 405;
                json = "{}";
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

}
