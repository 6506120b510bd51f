/*
 * Opens an HttpURLConnection that uses one timeout for both connecting and reading, sends a GET or
 * a form POST, and reads the status and UTF-8 body into a wrapper. The connection is disconnected
 * after reading whether or not the read succeeds. A failed GET returns BAD_RESPONSE with status 0,
 * while a failed POST lets the IOException reach the caller.
 */
package com.syrivel.infrastructure.http;

import com.syrivel.android.core.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP calls whose answer comes back as a {@link HttpResponseWrapper}.
 */
public final class HttpUtils {

    /**
     * Stands for a request that could not be sent.
     */
    public static final HttpResponseWrapper BAD_RESPONSE = new HttpResponseWrapper(0, "");

    /**
     * This applies to connecting and to each read separately, 30 seconds each, not to the whole
     * request.
     */
    private static final int GET_TIMEOUT_IN_MS = 30000;

    private HttpUtils() {
    }

    /**
     * GETs the URL. A request that fails before an answer gives BAD_RESPONSE.
     */
    public static HttpResponseWrapper getData(String url) {
        try {
            // An IOException from opening, from getResponseCode or from reading the body is caught
            // below.
            HttpURLConnection connection = open(url, GET_TIMEOUT_IN_MS);
            return read(connection);
        } catch (IOException exception) {
            Logger.getLogger().w(HttpUtils.class, "GET " + url + " failed", exception);
            return BAD_RESPONSE;
        }
    }

    /**
     * Joins names and values given in turn as "name1=value1&name2=value2". The values must
     * already be URL encoded.
     */
    public static String composeParams(String... namesAndValues) {
        StringBuilder params = new StringBuilder();
        // Pairs are read two at a time, so a trailing name without a value is dropped:
        // ("a","1","b") gives "a=1", and no arguments give "".
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (params.length() > 0) {
                params.append('&');
            }
            params.append(namesAndValues[i]).append('=').append(namesAndValues[i + 1]);
        }
        return params.toString();
    }

    /**
     * POSTs a form-encoded body.
     *
     * @throws IOException when no answer could be had
     */
    public static HttpResponseWrapper postEncodedData(String url, String encodedBody, int timeoutInMs) throws IOException {
        HttpURLConnection connection = open(url, timeoutInMs);
        connection.setRequestMethod("POST");
        // This is needed before getOutputStream can be used to send a request body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        try {
            // The body is encoded as UTF-8 to match the charset declared in the Content-Type
            // header.
            out.write(encodedBody.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        return read(connection);
    }

    private static HttpURLConnection open(String url, int timeoutInMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutInMs);
        connection.setReadTimeout(timeoutInMs);
        return connection;
    }

    private static HttpResponseWrapper read(HttpURLConnection connection) throws IOException {
        try {
            int status = connection.getResponseCode();
            // For a status of 400 or more, getInputStream throws, so the error stream is read
            // instead; it can be null, in which case the body becomes "".
            InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponseWrapper(status, body == null ? "" : readText(body));
        } finally {
            connection.disconnect();
        }
    }

    static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The whole body is collected before decoding, so a multi-byte character split across
            // two buffer reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
