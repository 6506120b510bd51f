/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
 */
package com.syrivel.webservice.core.service;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.http.HttpGetService;
import com.syrivel.webservice.api.service.DownloadDatabaseUpdateService;
import com.syrivel.webservice.api.service.FileDownloadService;
import com.syrivel.webservice.api.service.FileIndexDownloadService;
import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The content update server, with GET: {@code <update url>/database?locale=&revision=} (the SQL of
 * the later revisions), {@code <update url>/index?locale=&revision=} (the files changed since) and
 * {@code <update url>/files/<name>?locale=} (a file).
 */
public class HttpContentUpdateService implements DownloadDatabaseUpdateService, FileIndexDownloadService, FileDownloadService {

    /**
     * Holds the base URL under the key "update"; each download appends its own path to it.
     */
    private final WebServiceConfiguration configuration;
    /**
     * Runs every request. It is given a resolver that builds the response from the status, and the
     * response copies the body into the caller's stream.
     */
    private final HttpGetService httpClient;

    public HttpContentUpdateService(WebServiceConfiguration configuration, HttpGetService httpClient) {
        this.configuration = configuration;
        this.httpClient = httpClient;
    }

    /**
     * The locale is URL-encoded, and the int revision is appended as it is. For example, "fr_FR"
     * with revision 12 gives "/database?locale=fr_FR&revision=12".
     */
    @Override
    public void downloadDatabaseUpdate(OutputStream revisions, String locale, int fromRevision) throws IOException {
        get(revisions, "/database?locale=" + HttpVotingService.encode(locale) + "&revision=" + fromRevision);
    }

    @Override
    public void downloadFileIndex(OutputStream index, String locale, int fromRevision) throws IOException {
        get(index, "/index?locale=" + HttpVotingService.encode(locale) + "&revision=" + fromRevision);
    }

    /**
     * URLEncoder turns a space into "+", and this line then replaces it with "%20". This is needed
     * because "+" in a path segment would be read as a literal plus, so "my file.pdf" becomes
     * "/files/my%20file.pdf". A real "+" in the name was already encoded as "%2B", so the replace
     * leaves it alone.
     */
    @Override
    public void downloadFile(OutputStream content, String locale, String fileName) throws IOException {
        get(content, "/files/" + HttpVotingService.encode(fileName).replace("+", "%20") + "?locale=" + HttpVotingService.encode(locale));
    }

    /**
     * The three downloads share this method. It joins the base URL and path, lets the client
     * stream the answer into the caller's stream, and then checks the status.
     */
    private void get(final OutputStream content, String path) throws IOException {
        String url = configuration.getServiceUrl("update") + path;
        WebServiceResponse response = httpClient.get(url, new ResponseResolver() {
            @Override
            public WebServiceResponse build(int status, String url) {
                // The caller's own stream goes into the response, so the body is written there
                // directly and is not buffered in this class.
                return new WebServiceResponse(status, url, content);
            }
        });
        // Only a 2xx status counts as success. Any other status becomes an IOException that names
        // the status and the full URL.
        if (!response.isSuccessful()) {
            throw new IOException("Update server answered HTTP " + response.getStatus() + " for " + url);
        }
    }
}
