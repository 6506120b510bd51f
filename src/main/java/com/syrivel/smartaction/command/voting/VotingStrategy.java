package com.syrivel.smartaction.command.voting;

import java.io.IOException;

/**
 * Sends a vote for one kind of entity and returns the server's answer.
 */
public interface VotingStrategy {

    String performVote(String entityId, String userLocale, String udid, String userId) throws IOException;
}
