package com.syrivel.smartaction.command.voting;

/**
 * Makes the voting strategy of each kind of entity that can be voted for.
 */
public class VotingStrategyFactory {

    public VotingStrategy newProductVoting() {
        return new ProductVotingStrategy();
    }

    public VotingStrategy newDealVoting() {
        return new DealVotingStrategy();
    }

    public VotingStrategy newExhibitorVoting() {
        return new ExhibitorVotingStrategy();
    }
}
