package com.syrivel.infrastructure.http;

/**
 * The status and body of an HTTP answer. A request that got no answer has status 0.
 */
public class HttpResponseWrapper {

    public final int statusCode;

    public final String content;

    public HttpResponseWrapper(int statusCode, String content) {
        this.statusCode = statusCode;
        this.content = content == null ? "" : content;
    }

    /**
     * @return true for a 2xx status
     */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public boolean isContentEmpty() {
        return content.trim().length() == 0;
    }

    public String getResponseContent() {
        return content;
    }
}
