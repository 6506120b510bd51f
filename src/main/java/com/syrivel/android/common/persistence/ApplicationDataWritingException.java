package com.syrivel.android.common.persistence;

/**
 * Thrown when a value could not be stored.
 */
public class ApplicationDataWritingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ApplicationDataWritingException(String key, Object value) {
        super("Unable to store [" + value + "] under key [" + key + "]");
    }
}
