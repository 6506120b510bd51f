/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
 */
package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The index of the content files of the update server.
 */
public interface FileIndexDownloadService {

    /**
     * Writes the index of the content files changed after the given revision to the output: one
     * line per file, its name and the MD5 of its content in hexadecimal, separated by a space.
     */
    void downloadFileIndex(OutputStream index, String locale, int fromRevision) throws IOException;
}
