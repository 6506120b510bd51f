/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
 */
package com.syrivel.webservice.core.response;

/**
 * Makes the response of a request from its status, before its body is read.
 */
public interface ResponseResolver {

    WebServiceResponse build(int status, String url);
}
