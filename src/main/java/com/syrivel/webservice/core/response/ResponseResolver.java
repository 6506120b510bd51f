/*
 * Stand-in for the web service client library (com.syrivel.webservice) the app was built with,
 * which cannot be had: the members the app calls, talking to the loopback stand-in servers of
 * stubs/ (com.syrivel.stubs.*).
 */
package com.syrivel.webservice.core.response;

/**
 * Makes the response of a request from its status, before its body is read.
 */
public interface ResponseResolver {

    WebServiceResponse build(int status, String url);
}
