/*
 * Stand-in for the web service client library (com.syrivel.webservice) the app was built with,
 * which cannot be had: the members the app calls, talking to the loopback stand-in servers of
 * stubs/ (com.syrivel.stubs.*).
 */
package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The show database revisions of the content update server.
 */
public interface DownloadDatabaseUpdateService {

    /**
     * Writes the SQL of the revisions after the given one (none: nothing) to the output.
     */
    void downloadDatabaseUpdate(OutputStream revisions, String locale, int fromRevision) throws IOException;
}
