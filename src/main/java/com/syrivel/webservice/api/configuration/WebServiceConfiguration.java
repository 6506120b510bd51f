/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
 */
package com.syrivel.webservice.api.configuration;

import java.util.Map;

/**
 * Where the show's web services are, and how long a request may take.
 */
public class WebServiceConfiguration {

    private final Map<String, String> serviceUrls;
    private final int timeOut;

    public WebServiceConfiguration(Map<String, String> serviceUrls, int timeOut) {
        this.serviceUrls = serviceUrls;
        this.timeOut = timeOut;
    }

    /**
     * @return the URL of the service ("voting", "stats"), null when none is configured
     */
    public String getServiceUrl(String service) {
        return serviceUrls.get(service);
    }

    /**
     * @return the connection and read timeout, in milliseconds
     */
    public int getTimeOut() {
        return timeOut;
    }
}
