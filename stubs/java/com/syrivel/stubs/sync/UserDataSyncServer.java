/*
 * Stand-in for the show's user data sync server, on 127.0.0.1.
 */
package com.syrivel.stubs.sync;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrivel.stubs.Forms;
import com.syrivel.stubs.login.LoginServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the show's user data sync server, on 127.0.0.1. POST {@code /sync/partial} or
 * {@code /sync/full} with the form fields {@code confirmationNumber} (login), {@code zipCode},
 * {@code origin}, {@code version=2} and {@code data}, the JSON
 * {@code {"dirty_records":[{column:value}], "record_timestamps":[{"timestamp":t,"sherpa_keys":[k]}]}}.
 * The login server checks the login and password (zipCode): this server asks its {@code /login}.
 * <p>
 * The server keeps, per user, the last version of each record it received (by sherpa key) and
 * answers {@code {"result":"success","transactions":[[sql...]...]}}: for each received record the
 * SQL that stamps it as synced (the account's user id, and last_sync_dt = its update_dt); for a full sync also the
 * SQL that writes on the device each kept record the device lacks or holds in an older version.
 * A request that is not a version 2 sync, or of no known account, answers {@code {"result":"failure"}}.
 */
public class UserDataSyncServer {

    public static final String FULL_PATH = "/sync/full";
    public static final String PARTIAL_PATH = "/sync/partial";

    private static final String SHERPA_KEY = "sherpa_key";
    private static final String UPDATE_DT = "update_dt";
    private static final String LAST_SYNC_DT = "last_sync_dt";

    private final HttpServer server;

    /** login to sherpa key to the record's columns */
    private final Map<String, Map<String, Map<String, Object>>> records = new HashMap<String, Map<String, Map<String, Object>>>();

    private final String loginURL;

    private int syncCount = 0;

    /**
     * @param loginURL the address of the login server's {@code /login}
     */
    public UserDataSyncServer(int port, String loginURL) throws IOException {
        this.loginURL = loginURL;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(FULL_PATH, new SyncHandler(true));
        server.createContext(PARTIAL_PATH, new SyncHandler(false));
    }

    public UserDataSyncServer start() {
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
     * @return the record the user last sent (or that was put) under this sherpa key, null if none
     */
    public synchronized Map<String, Object> getRecord(String login, String sherpaKey) {
        Map<String, Object> record = userRecords(login).get(sherpaKey);
        return record == null ? null : new LinkedHashMap<String, Object>(record);
    }

    /**
     * Keeps a record for the user, as if another device had sent it; it reaches the device at its
     * next full sync. The record needs a sherpa_key and an update_dt.
     */
    public synchronized void putRecord(String login, Map<String, Object> record) {
        userRecords(login).put(String.valueOf(record.get(SHERPA_KEY)), new LinkedHashMap<String, Object>(record));
    }

    /**
     * @return the number of syncs answered with success
     */
    public synchronized int getSyncCount() {
        return syncCount;
    }

    private Map<String, Map<String, Object>> userRecords(String login) {
        Map<String, Map<String, Object>> kept = records.get(login);
        if (kept == null) {
            kept = new LinkedHashMap<String, Map<String, Object>>();
            records.put(login, kept);
        }
        return kept;
    }

    private class SyncHandler implements HttpHandler {
        private final boolean full;

        SyncHandler(boolean full) {
            this.full = full;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            JSONObject answer = new JSONObject();
            try {
                Map<String, String> form = Forms.parseQuery(Forms.readBody(exchange.getRequestBody()));
                String login = form.get("confirmationNumber");
                String userId = Forms.isEmpty(login) ? null : userId(login, form.get("zipCode"));
                if (!"POST".equals(exchange.getRequestMethod()) || Forms.isEmpty(login) || !"2".equals(form.get("version"))
                        || Forms.isEmpty(form.get("data"))) {
                    answer.put("result", "failure");
                    answer.put("message", "Not a version 2 sync request");
                } else if (userId == null) {
                    answer.put("result", "failure");
                    answer.put("message", "Unknown login or wrong password");
                } else {
                    JSONObject data = (JSONObject) new JSONParser().parse(form.get("data"));
                    answer.put("result", "success");
                    answer.put("transactions", sync(login, userId, data, full));
                }
            } catch (ParseException | ClassCastException malformed) {
                answer.clear();
                answer.put("result", "failure");
                answer.put("message", "Malformed data");
            }
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /**
     * @return the user id the login server gives the account of that login and password, null when
     * it knows none
     */
    private String userId(String login, String password) throws IOException, ParseException {
        URL url = new URL(loginURL + "?login=" + URLEncoder.encode(login, "UTF-8") + "&password="
                + URLEncoder.encode(password == null ? "" : password, "UTF-8"));
        try (InputStream in = url.openStream()) {
            JSONObject answer = (JSONObject) new JSONParser().parse(Forms.readBody(in));
            return Boolean.TRUE.equals(answer.get("authenticated")) ? String.valueOf(answer.get("id")) : null;
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized JSONArray sync(String login, String userId, JSONObject data, boolean full) {
        Map<String, Map<String, Object>> kept = userRecords(login);
        JSONArray transactions = new JSONArray();
        Map<String, Long> sent = new HashMap<String, Long>();

        JSONArray dirty = data.get("dirty_records") == null ? new JSONArray() : (JSONArray) data.get("dirty_records");
        for (Object item : dirty) {
            Map<String, Object> record = new LinkedHashMap<String, Object>((JSONObject) item);
            String key = (String) record.get(SHERPA_KEY);
            long updateDt = toLong(record.get(UPDATE_DT));
            sent.put(key, updateDt);
            Map<String, Object> old = kept.get(key);
            if (old == null || toLong(old.get(UPDATE_DT)) <= updateDt) {
                record.put("user_id", userId);
                record.put(LAST_SYNC_DT, String.valueOf(updateDt));
                kept.put(key, record);
            }
            JSONArray stamp = new JSONArray();
            stamp.add("UPDATE user_data SET user_id = " + literal(userId) + ", last_sync_dt = " + updateDt
                    + " WHERE sherpa_key = " + literal(key));
            transactions.add(stamp);
        }

        if (full) {
            Map<String, Long> known = new HashMap<String, Long>();
            JSONArray timestamps = data.get("record_timestamps") == null ? new JSONArray() : (JSONArray) data.get("record_timestamps");
            for (Object item : timestamps) {
                JSONObject group = (JSONObject) item;
                long timestamp = toLong(group.get("timestamp"));
                JSONArray keys = group.get("sherpa_keys") == null ? new JSONArray() : (JSONArray) group.get("sherpa_keys");
                for (Object key : keys) {
                    known.put(String.valueOf(key), timestamp);
                }
            }
            for (Map<String, Object> record : kept.values()) {
                String key = String.valueOf(record.get(SHERPA_KEY));
                long updateDt = toLong(record.get(UPDATE_DT));
                Long deviceVersion = known.get(key);
                if (!sent.containsKey(key) && (deviceVersion == null || deviceVersion < updateDt)) {
                    transactions.add(writeOnDevice(userId, record, updateDt));
                }
            }
        }
        syncCount++;
        return transactions;
    }

    /**
     * Creates the row when the device lacks it, then sets every kept column but the device's own
     * row id.
     */
    @SuppressWarnings("unchecked")
    private static JSONArray writeOnDevice(String userId, Map<String, Object> record, long updateDt) {
        String key = literal(String.valueOf(record.get(SHERPA_KEY)));
        StringBuilder set = new StringBuilder();
        for (Map.Entry<String, Object> column : record.entrySet()) {
            String name = column.getKey();
            if (!name.matches("[a-z_0-9]+") || name.equals("id") || name.equals(SHERPA_KEY) || name.equals("user_id")
                    || name.equals(LAST_SYNC_DT)) {
                continue;
            }
            set.append(name).append(" = ").append(column.getValue() == null ? "NULL" : literal(String.valueOf(column.getValue()))).append(", ");
        }
        set.append("user_id = ").append(literal(userId)).append(", last_sync_dt = ").append(updateDt);
        JSONArray transaction = new JSONArray();
        transaction.add("INSERT OR IGNORE INTO user_data (sherpa_key) VALUES (" + key + ")");
        transaction.add("UPDATE user_data SET " + set + " WHERE sherpa_key = " + key);
        return transaction;
    }

    private static String literal(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    private static long toLong(Object value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException notANumber) {
            return 0L;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8701;
        new UserDataSyncServer(port, args.length > 1 ? args[1] : "http://127.0.0.1:8711" + LoginServer.LOGIN_PATH).start();
    }
}
