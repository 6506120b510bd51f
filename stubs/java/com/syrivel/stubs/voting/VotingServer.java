/*
 * Stand-in for the show's voting server, on 127.0.0.1.
 */
package com.syrivel.stubs.voting;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrivel.stubs.Forms;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the show's voting server, on 127.0.0.1. GET {@code /vote?type=product|deal|exhibitor
 * &id=..&locale=..&udid=..&userId=..} records one vote per voter (the user id, or the device id of
 * a guest) and entity, and answers a plain text message for the user.
 */
public class VotingServer {

    public static final String PATH = "/vote";

    private final HttpServer server;

    /** "type/id" to the voters of that entity */
    private final Map<String, Set<String>> votes = new HashMap<String, Set<String>>();

    public VotingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public VotingServer start() {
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
     * @return the number of voters of an entity
     */
    public synchronized int countVotes(String type, String id) {
        Set<String> voters = votes.get(type + "/" + id);
        return voters == null ? 0 : voters.size();
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = Forms.parseQuery(exchange.getRequestURI().getRawQuery());
        String type = query.get("type");
        String id = query.get("id");
        String voter = Forms.isEmpty(query.get("userId")) ? query.get("udid") : query.get("userId");
        int status = 200;
        String message;
        if (!"GET".equals(exchange.getRequestMethod()) || Forms.isEmpty(type) || Forms.isEmpty(id) || Forms.isEmpty(voter)) {
            status = 400;
            message = "The vote is incomplete.";
        } else if (record(type, id, voter)) {
            message = "Thank you for your vote. Votes so far: " + countVotes(type, id) + ".";
        } else {
            message = "You have already voted for this " + type + ".";
        }
        byte[] body = message.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized boolean record(String type, String id, String voter) {
        String key = type + "/" + id;
        Set<String> voters = votes.get(key);
        if (voters == null) {
            voters = new HashSet<String>();
            votes.put(key, voters);
        }
        return voters.add(voter);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        new VotingServer(port).start();
    }
}
