/*
 * Stand-in for the web service client library (com.syrivel.webservice) the app was built with,
 * which cannot be had: the members the app calls, talking to the loopback stand-in servers of
 * stubs/ (com.syrivel.stubs.*).
 */
package com.syrivel.webservice.api.http;

import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;

public interface HttpGetService {

    WebServiceResponse get(String url, ResponseResolver resolver) throws IOException;
}
