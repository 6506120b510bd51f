/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
 */
package com.syrivel.webservice.core.service;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.http.HttpPostService;
import com.syrivel.webservice.api.service.StatReportService;
import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Uploads statistics with POST {@code <stats url>}, the body being the form the app gives
 * ("data=&lt;events as JSON&gt;"). The app's HTTP client moves a URL holding
 * "/json-services/data-import/import-new-stats/" to https, which the loopback stand-in does not
 * serve: the stats URL is another path.
 */
public class HttpStatReportService implements StatReportService {

    private final WebServiceConfiguration configuration;
    private final HttpPostService httpClient;

    public HttpStatReportService(WebServiceConfiguration configuration, HttpPostService httpClient) {
        this.configuration = configuration;
        this.httpClient = httpClient;
    }

    @Override
    public void reportStats(String data) throws IOException {
        WebServiceResponse response = httpClient.post(configuration.getServiceUrl("stats"), "application/x-www-form-urlencoded",
                new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)), new ResponseResolver() {
                    @Override
                    public WebServiceResponse build(int status, String url) {
                        return new WebServiceResponse(status, url, new ByteArrayOutputStream());
                    }
                });
        if (!response.isSuccessful()) {
            throw new IOException("Statistics refused: HTTP " + response.getStatus());
        }
    }
}
