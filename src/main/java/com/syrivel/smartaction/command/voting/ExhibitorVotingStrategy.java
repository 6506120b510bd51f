package com.syrivel.smartaction.command.voting;

import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.webservice.api.service.VotingService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Sends an exhibitor vote and returns the whole response body. It is buffered in memory and decoded
 * with the platform default charset.
 */
class ExhibitorVotingStrategy implements VotingStrategy {

    private VotingService votingService;

    public ExhibitorVotingStrategy() {
        votingService = new WebServiceFactory().newVotingService();
    }

    @Override
    public String performVote(final String exhibitorId, final String userLocal, final String udid, final String userId) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        votingService.voteExhibitor(outputStream, exhibitorId, userLocal, udid, userId);
        return new String(outputStream.toByteArray());
    }
}
