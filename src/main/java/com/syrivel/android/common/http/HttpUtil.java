package com.syrivel.android.common.http;

import com.syrivel.infrastructure.http.HttpResponseWrapper;
import com.syrivel.infrastructure.http.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP calls that give the body of a successful answer and throw otherwise.
 */
public final class HttpUtil {

    private static final int TIMEOUT_IN_MS = 30000;

    private HttpUtil() {
    }

    /**
     * @return the body of the answer to a GET
     * @throws IOException when the request fails or the status is not 2xx
     */
    public static String get(String url) throws IOException {
        HttpResponseWrapper response = HttpUtils.getData(url);
        return check(url, response);
    }

    /**
     * POSTs a form-encoded payload.
     *
     * @return the body of the answer
     * @throws IOException when the request fails or the status is not 2xx
     */
    public static String post(String url, String payload) throws IOException {
        return check(url, HttpUtils.postEncodedData(url, payload, TIMEOUT_IN_MS));
    }

    /**
     * @return the body of the answer to a GET as a stream, which the caller closes
     * @throws IOException when the request fails or the status is not 2xx
     */
    public static InputStream getByte(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_IN_MS);
        connection.setReadTimeout(TIMEOUT_IN_MS);
        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            connection.disconnect();
            throw new IOException("GET " + url + " answered " + status);
        }
        return connection.getInputStream();
    }

    private static String check(String url, HttpResponseWrapper response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("Request to " + url + " answered " + response.statusCode);
        }
        return response.getResponseContent();
    }
}
