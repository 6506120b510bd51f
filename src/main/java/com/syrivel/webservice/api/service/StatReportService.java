/*
 * Stand-in for the web service client library (com.syrivel.webservice) the app was built with,
 * which cannot be had: the members the app calls, talking to the loopback stand-in servers of
 * stubs/ (com.syrivel.stubs.*).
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
