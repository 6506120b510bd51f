/*
 * Stand-in for the show's content update server, on 127.0.0.1.
 */
package com.syrivel.stubs.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrivel.stubs.Forms;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the show's content update server, on 127.0.0.1. It serves the revisions kept under
 * {@code <root>/<locale>/<revision>/}: {@code revision.sql} (the SQL of that database revision)
 * and {@code files/} (the content files that revision changed).
 * <ul>
 * <li>GET {@code /update/database?locale=&revision=N}: the SQL of the revisions after N, in
 * order (empty when there is none);</li>
 * <li>GET {@code /update/index?locale=&revision=N}: the files changed after revision N, one line
 * each, "name md5" of their latest content;</li>
 * <li>GET {@code /update/files/<name>?locale=}: the latest content of the file.</li>
 * </ul>
 * An unknown locale, file or bad request gets 404 or 400.
 */
public class ContentUpdateServer {

    public static final String PATH = "/update";

    private final HttpServer server;
    private final File root;

    public ContentUpdateServer(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public ContentUpdateServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = Forms.parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        File localeDir = new File(root, String.valueOf(query.get("locale")));
        byte[] body = null;
        int status = 200;
        try {
            if (!"GET".equals(exchange.getRequestMethod()) || query.get("locale") == null || !localeDir.isDirectory()) {
                status = 404;
            } else if (path.equals("/database")) {
                body = revisionsAfter(localeDir, Integer.parseInt(query.get("revision")));
            } else if (path.equals("/index")) {
                body = indexAfter(localeDir, Integer.parseInt(query.get("revision")));
            } else if (path.startsWith("/files/") && path.indexOf('/', "/files/".length()) < 0) {
                File file = latestFiles(localeDir, 0).get(path.substring("/files/".length()));
                if (file == null) {
                    status = 404;
                } else {
                    body = Files.readAllBytes(file.toPath());
                }
            } else {
                status = 404;
            }
        } catch (NumberFormatException e) {
            status = 400;
        }
        if (body == null) {
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] revisionsAfter(File localeDir, int revision) throws IOException {
        ByteArrayOutputStream sql = new ByteArrayOutputStream();
        for (File revisionDir : revisionsAfterMap(localeDir, revision).values()) {
            File file = new File(revisionDir, "revision.sql");
            if (file.isFile()) {
                sql.write(Files.readAllBytes(file.toPath()));
                sql.write('\n');
            }
        }
        return sql.toByteArray();
    }

    private static byte[] indexAfter(File localeDir, int revision) throws IOException {
        StringBuilder index = new StringBuilder();
        for (Map.Entry<String, File> file : latestFiles(localeDir, revision).entrySet()) {
            index.append(file.getKey()).append(' ').append(md5(Files.readAllBytes(file.getValue().toPath()))).append('\n');
        }
        return index.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * @return the files changed after the revision, by name, each from the latest revision
     */
    private static Map<String, File> latestFiles(File localeDir, int revision) {
        Map<String, File> files = new TreeMap<String, File>();
        for (File revisionDir : revisionsAfterMap(localeDir, revision).values()) {
            File[] changed = new File(revisionDir, "files").listFiles();
            if (changed != null) {
                for (File file : changed) {
                    files.put(file.getName(), file);
                }
            }
        }
        return files;
    }

    private static TreeMap<Integer, File> revisionsAfterMap(File localeDir, int revision) {
        TreeMap<Integer, File> revisions = new TreeMap<Integer, File>();
        File[] dirs = localeDir.listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory() && dir.getName().matches("\\d+") && Integer.parseInt(dir.getName()) > revision) {
                    revisions.put(Integer.parseInt(dir.getName()), dir);
                }
            }
        }
        return revisions;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the server on 8741 with the revisions of stubs/update.
     */
    public static void main(String[] args) throws IOException {
        new ContentUpdateServer(8741, new File(args.length > 0 ? args[0] : "stubs/update")).start();
    }
}
