package com.syrivel.android.common.xml;

/**
 * Thrown when a menu or other XML node can't be read as expected.
 */
public class XMLNodeReadException extends RuntimeException {

    public XMLNodeReadException(String message) {
        super(message);
    }

    public XMLNodeReadException(Throwable cause) {
        super(cause);
    }
}
