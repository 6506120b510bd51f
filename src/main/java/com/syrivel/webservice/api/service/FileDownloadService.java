/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
 */
package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The content files of the update server.
 */
public interface FileDownloadService {

    /**
     * Writes the latest content of the named file to the output.
     */
    void downloadFile(OutputStream content, String locale, String fileName) throws IOException;
}
