package com.syrivel.atouch.infrastructure.android.exception;

/**
 * Thrown by a start-up task that could not do its work.
 */
public class UnableToStartApplicationException extends Exception {

    public UnableToStartApplicationException(String message) {
        super(message);
    }

    public UnableToStartApplicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
