package com.syrivel.android.updater.service.infrastructure.command;

/**
 * An update command that could not be carried out. Its message is the cause's, told to the user
 * by a forced update.
 */
public class CommandException extends RuntimeException {

    public CommandException(final String message) {
        super(message);
    }

    public CommandException(final Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
