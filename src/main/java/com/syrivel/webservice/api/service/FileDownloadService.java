/*
 * Stand-in for the web service client library (com.syrivel.webservice) the app was built with,
 * which cannot be had: the members the app calls, talking to the loopback stand-in servers of
 * stubs/ (com.syrivel.stubs.*).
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
