/*
 * Stand-in for the web service client library (com.syrivel.webservice) the app was built with,
 * which cannot be had: the members the app calls, talking to the loopback stand-in servers of
 * stubs/ (com.syrivel.stubs.*).
 */
package com.syrivel.webservice.api.http;

import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;
import java.io.InputStream;

public interface HttpPostService {

    WebServiceResponse post(String url, String mediaType, InputStream streamContent, ResponseResolver resolver)
            throws IOException;
}
