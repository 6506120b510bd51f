package com.syrivel.smartaction.command.voting;

import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.webservice.api.service.VotingService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Sends a deal vote and returns the whole response body. It is buffered in memory and decoded
 * with the platform default charset.
 */
class DealVotingStrategy implements VotingStrategy {

    private VotingService votingService;

    public DealVotingStrategy() {
        votingService = new WebServiceFactory().newVotingService();
    }

    @Override
    public String performVote(final String productId, final String userLocal, final String udid, final String userId) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        votingService.voteDeal(outputStream, productId, userLocal, udid, userId);
        return new String(outputStream.toByteArray());
    }
}
