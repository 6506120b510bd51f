/*
 * Stand-in for the web service client library (com.syrivel.webservice) the app was built with,
 * which cannot be had: the members the app calls, talking to the loopback stand-in servers of
 * stubs/ (com.syrivel.stubs.*).
 */
package com.syrivel.webservice.api.service;

/**
 * A service of the library the app obtains but does not call; it has no members here.
 */
public interface ShowCampaignUploadService {
}
