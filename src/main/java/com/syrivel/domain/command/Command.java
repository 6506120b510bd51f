package com.syrivel.domain.command;

/**
 * A unit of work run later by a command runner.
 */
public interface Command {

    void execute();
}
