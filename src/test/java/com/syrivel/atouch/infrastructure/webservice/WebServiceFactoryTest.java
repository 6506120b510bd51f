/*
 * Checks the voting service from WebServiceFactory against a local voting server. A vote fails
 * with an IOException while no server listens. Once the server runs, the first vote is thanked, a
 * repeat vote for the same product is refused, and the server counts a single vote.
 */
package com.syrivel.atouch.infrastructure.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrivel.stubs.voting.VotingServer;
import com.syrivel.webservice.api.service.VotingService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class WebServiceFactoryTest {

    @Test
    public void votingServiceSendsTheVoteAndWritesTheServersAnswer() throws IOException {
        VotingVoter voter = new VotingVoter(new WebServiceFactory().newVotingService());
        VotingServer server;
        try {
            voter.vote("1");
            fail("no voting server yet");
        } catch (IOException expected) {
            // refused while the server is down
        }
        // Started only after the refused call, and port 8085 must be free. stop in finally
        // releases the port even when an assertion fails.
        server = new VotingServer(8085).start();
        try {
            assertTrue(voter.vote("1").startsWith("Thank you for your vote"));
            assertEquals("You have already voted for this product.", voter.vote("1"));
            assertEquals(1, server.countVotes("product", "1"));
        } finally {
            server.stop();
        }
    }

    /**
     * Wraps voteProduct, which writes the server's answer into a stream, and returns that answer
     * decoded as UTF-8 text.
     */
    private static class VotingVoter {
        private final VotingService service;

        VotingVoter(VotingService service) {
            this.service = service;
        }

        String vote(String productId) throws IOException {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            service.voteProduct(answer, productId, "en_US", "device-1", "1001");
            return new String(answer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
