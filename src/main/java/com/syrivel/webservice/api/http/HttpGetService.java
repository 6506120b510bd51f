/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
 */
package com.syrivel.webservice.api.http;

import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;

public interface HttpGetService {

    WebServiceResponse get(String url, ResponseResolver resolver) throws IOException;
}
