/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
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
