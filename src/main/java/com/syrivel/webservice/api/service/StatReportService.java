/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
 */
package com.syrivel.webservice.api.service;

import java.io.IOException;

/**
 * Uploads statistic events.
 */
public interface StatReportService {

    /**
     * @param data the form body: "data=" and the URL-encoded events as JSON
     * @throws IOException when the server did not take them
     */
    void reportStats(String data) throws IOException;
}
