package com.syrivel.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers of the common library.
 */
public final class StringUtil {

    public static final String EMPTY_STRING = "";

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotNullAndNotEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * @return the first match of the regular expression in the value, or "" when nothing matches
     */
    public static String extract(String value, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(value);
        return matcher.find() ? matcher.group() : EMPTY_STRING;
    }

    /**
     * @return the values joined with commas, "" for none
     */
    public static String joinWithComma(String... values) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(value);
        }
        return joined.toString();
    }
}
