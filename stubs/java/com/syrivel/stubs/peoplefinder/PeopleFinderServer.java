/*
 * Stand-in for the people finder servers, on 127.0.0.1.
 */
package com.syrivel.stubs.peoplefinder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrivel.stubs.Forms;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the people finder servers, on 127.0.0.1. It knows the people given at start and
 * keeps the locations they share (in memory):
 * <ul>
 * <li>POST {@code /peoplefinder/share} with the form {@code edition, user_id, udid,
 * target_user_id, geoloc} (geoloc a JSON object with latitude and longitude): keeps the share and
 * answers {@code {"status":"LOCATION_SHARED","id":<share id>}}, or {@code {"status":"ERROR",
 * "message":..}} for another show, an unknown sharer, no target or no location;</li>
 * <li>GET {@code /peoplefinder/userinfo?id=<share id>&edition=..}: {@code {"sharer_full_name",
 * "sharer_photo_url", "sharer_profile_url", "geoloc"}} of the share, with the sharer's
 * {@code "booth_id"} when the sharer has a booth (an exhibitor), 404 for an unknown share or
 * another show;</li>
 * <li>GET {@code /peoplefinder/photo/<person id>}: the person's photo, {@code <photo
 * directory>/<person id>.png}, 404 when there is none;</li>
 * <li>GET {@code /peoplefinder/profile/<person id>}: a page with the person's name.</li>
 * </ul>
 */
public class PeopleFinderServer {

    public static final String SHARE_PATH = "/peoplefinder/share";
    public static final String USER_INFO_PATH = "/peoplefinder/userinfo";
    public static final String PHOTO_PATH = "/peoplefinder/photo/";
    public static final String PROFILE_PATH = "/peoplefinder/profile/";

    /**
     * A location shared by a person with another.
     */
    public static class Share {
        public final String id;
        public final String sharerID;
        public final String targetUserID;
        public final String udid;
        public final JSONObject geoloc;

        Share(String id, String sharerID, String targetUserID, String udid, JSONObject geoloc) {
            this.id = id;
            this.sharerID = sharerID;
            this.targetUserID = targetUserID;
            this.udid = udid;
            this.geoloc = geoloc;
        }
    }

    private final HttpServer server;
    private final int port;
    private final String showCode;
    private final File photoDirectory;
    private final Map<String, String> people = new LinkedHashMap<String, String>();
    private final Map<String, Integer> booths = new LinkedHashMap<String, Integer>();
    private final Map<String, Share> shares = new LinkedHashMap<String, Share>();

    /**
     * @param people the people of the show: person id to full name
     * @param booths the booths of the exhibitors among them: person id to booth id
     */
    public PeopleFinderServer(int port, String showCode, File photoDirectory, Map<String, String> people,
            Map<String, Integer> booths) throws IOException {
        this.showCode = showCode;
        this.photoDirectory = photoDirectory;
        this.people.putAll(people);
        this.booths.putAll(booths);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = server.getAddress().getPort();
        server.createContext(SHARE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "text/plain", new byte[0]);
                    return;
                }
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                sendJson(exchange, 200, share(Forms.parseQuery(body)));
            }
        });
        server.createContext(USER_INFO_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = Forms.parseQuery(exchange.getRequestURI().getRawQuery());
                JSONObject userInfo = userInfo(query.get("id"), query.get("edition"));
                if (userInfo == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    sendJson(exchange, 200, userInfo);
                }
            }
        });
        server.createContext(PHOTO_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File photo = new File(PeopleFinderServer.this.photoDirectory, lastSegment(exchange) + ".png");
                if (people.containsKey(lastSegment(exchange)) && photo.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(photo.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            }
        });
        server.createContext(PROFILE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = people.get(lastSegment(exchange));
                if (name == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    String page = "<html><body><h1>" + name + "</h1></body></html>";
                    send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    /**
     * The people of the sample show: the login server's sample accounts.
     */
    public static Map<String, String> samplePeople() {
        Map<String, String> people = new LinkedHashMap<String, String>();
        people.put("1001", "Ann Lee");
        people.put("1002", "Bob Stone");
        return people;
    }

    /**
     * The booths of the sample show's exhibitor accounts: Bob Stone's, A102.
     */
    public static Map<String, Integer> sampleBooths() {
        Map<String, Integer> booths = new LinkedHashMap<String, Integer>();
        booths.put("1002", 2);
        return booths;
    }

    public PeopleFinderServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Keeps a location a person shares with another, as the share request does.
     *
     * @return the share id
     */
    public synchronized String addShare(String sharerID, String targetUserID, String udid, JSONObject geoloc) {
        String id = String.valueOf(shares.size() + 1);
        shares.put(id, new Share(id, sharerID, targetUserID, udid, geoloc));
        return id;
    }

    public synchronized List<Share> getShares() {
        return new ArrayList<Share>(shares.values());
    }

    @SuppressWarnings("unchecked")
    private JSONObject share(Map<String, String> form) {
        JSONObject answer = new JSONObject();
        Object geoloc = form.get("geoloc") == null ? null : JSONValue.parse(form.get("geoloc"));
        String error = null;
        if (!showCode.equals(form.get("edition"))) {
            error = "Unknown show.";
        } else if (!people.containsKey(form.get("user_id"))) {
            error = "Unknown user.";
        } else if (form.get("target_user_id") == null || form.get("target_user_id").isEmpty()) {
            error = "No one to share with.";
        } else if (!(geoloc instanceof JSONObject) || !((JSONObject) geoloc).containsKey("latitude")
                || !((JSONObject) geoloc).containsKey("longitude")) {
            error = "No location.";
        }
        if (error == null) {
            answer.put("status", "LOCATION_SHARED");
            answer.put("id", addShare(form.get("user_id"), form.get("target_user_id"), form.get("udid"), (JSONObject) geoloc));
        } else {
            answer.put("status", "ERROR");
            answer.put("message", error);
        }
        return answer;
    }

    @SuppressWarnings("unchecked")
    private synchronized JSONObject userInfo(String shareID, String edition) {
        Share share = shareID == null ? null : shares.get(shareID);
        if (share == null || !showCode.equals(edition)) {
            return null;
        }
        JSONObject userInfo = new JSONObject();
        userInfo.put("sharer_full_name", people.get(share.sharerID));
        boolean hasPhoto = new File(photoDirectory, share.sharerID + ".png").isFile();
        userInfo.put("sharer_photo_url", hasPhoto ? baseUrl() + PHOTO_PATH + share.sharerID : "");
        userInfo.put("sharer_profile_url", baseUrl() + PROFILE_PATH + share.sharerID);
        userInfo.put("geoloc", share.geoloc);
        if (booths.containsKey(share.sharerID)) {
            userInfo.put("booth_id", booths.get(share.sharerID));
        }
        return userInfo;
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Starts the server on 8721 with the sample people, photos from stubs/www/people.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8721;
        new PeopleFinderServer(port, "PGA2017", new File("stubs/www/people"), samplePeople(), sampleBooths()).start();
    }
}
