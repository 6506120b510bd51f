/*
 * Holds one shared empty-string constant; the private constructor blocks instances.
 */
package com.syrivel.domain;

public final class Constants {

    public static final String EMPTY_STRING = "";

    private Constants() {
    }
}
