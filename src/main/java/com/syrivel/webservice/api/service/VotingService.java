/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
 */
package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends a user's vote for a product, a deal or an exhibitor to the voting server and writes the
 * server's answer to the given stream.
 */
public interface VotingService {

    void voteProduct(OutputStream answer, String productId, String locale, String udid, String userId)
            throws IOException;

    void voteDeal(OutputStream answer, String dealId, String locale, String udid, String userId)
            throws IOException;

    void voteExhibitor(OutputStream answer, String exhibitorId, String locale, String udid, String userId)
            throws IOException;
}
