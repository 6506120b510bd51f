package com.syrivel.android.common.net;

import android.net.Uri;

/**
 * Reads URLs written by hand in the show's content.
 */
public final class URIUtil {

    private static final String DEFAULT_SCHEME = "http://";

    private URIUtil() {
    }

    /**
     * @return the URL without surrounding blanks, as a web address when it names no scheme
     *         ("www.example.org" gives "http://www.example.org")
     */
    public static Uri parseUrl(String rawUrl) {
        String url = rawUrl.trim();
        Uri uri = Uri.parse(url);
        return uri.getScheme() == null ? Uri.parse(DEFAULT_SCHEME + url) : uri;
    }
}
