package com.syrivel.atouch.infrastructure.android.locale;

import java.util.Locale;

/**
 * Converts locales to and from their "language_COUNTRY" text, e.g. "fr_FR".
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static String localeToString(Locale locale) {
        return locale.toString();
    }

    /**
     * "fr_FR" gives language fr and country FR; "fr" gives language fr only.
     */
    public static Locale localeFromString(String localeAsString) {
        String[] parts = localeAsString.split("_", 2);
        return parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
