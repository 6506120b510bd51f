/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
 */
package com.syrivel.webservice.api;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.service.WebRequestServiceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Entry point of the library: the configuration read from the class path resource
 * {@value #CONFIGURATION} ("&lt;service&gt;.url" per service, "timeout" in milliseconds), and the
 * service factory.
 */
public class ActivTouchWebServicesFacade {

    public static final String CONFIGURATION = "/webservice.properties";

    /**
     * @throws IOException when the configuration cannot be read
     */
    public WebServiceConfiguration createWebServiceConfiguration() throws IOException {
        InputStream in = ActivTouchWebServicesFacade.class.getResourceAsStream(CONFIGURATION);
        if (in == null) {
            throw new IOException("No " + CONFIGURATION + " on the class path");
        }
        Properties properties = new Properties();
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        Map<String, String> serviceUrls = new HashMap<String, String>();
        for (String name : properties.stringPropertyNames()) {
            if (name.endsWith(".url")) {
                serviceUrls.put(name.substring(0, name.length() - ".url".length()), properties.getProperty(name).trim());
            }
        }
        try {
            return new WebServiceConfiguration(serviceUrls, Integer.parseInt(properties.getProperty("timeout", "30000").trim()));
        } catch (NumberFormatException e) {
            throw new IOException("Bad timeout in " + CONFIGURATION, e);
        }
    }

    public WebRequestServiceFactory createWebRequestServiceFactory(WebServiceConfiguration configuration) {
        return new WebRequestServiceFactory(configuration);
    }
}
