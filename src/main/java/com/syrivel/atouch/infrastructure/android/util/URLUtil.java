package com.syrivel.atouch.infrastructure.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Adds the user's credentials to a server URL, as the "confirmationNumber" (login) and "zipCode"
 * (password) query parameters the show's servers read.
 */
public final class URLUtil {

    private URLUtil() {
    }

    /**
     * "http://h/count" with "ann" and "pw" gives "http://h/count?confirmationNumber=ann&zipCode=pw";
     * a URL that already has a query gets "&" instead of "?".
     */
    public static String composeURL(String url, String login, String password) {
        return url + (url.contains("?") ? "&" : "?") + "confirmationNumber=" + encode(login) + "&zipCode=" + encode(password);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
