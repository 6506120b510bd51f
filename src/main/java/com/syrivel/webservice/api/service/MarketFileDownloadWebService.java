/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
 */
package com.syrivel.webservice.api.service;

/**
 * A service of the library the app obtains but does not call; it has no members here.
 */
public interface MarketFileDownloadWebService {
}
