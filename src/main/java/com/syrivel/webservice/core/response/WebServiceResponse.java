/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
 */
package com.syrivel.webservice.core.response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The status of a web service answer; its body is copied to the output given.
 */
public class WebServiceResponse {

    private final int status;
    private final String url;
    private final OutputStream content;

    public WebServiceResponse(int status, String url, OutputStream content) {
        this.status = status;
        this.url = url;
        this.content = content;
    }

    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Copies the body to the response's output and closes the body.
     */
    public void writeContent(InputStream body) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = body.read(buffer)) != -1) {
                content.write(buffer, 0, read);
            }
        } finally {
            body.close();
        }
    }
}
