package com.syrivel.android.core.utils;

import org.apache.commons.lang.StringEscapeUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers: emptiness checks, regular-expression lookups and unescaping.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotNullAndNotEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    public static boolean isAllStringNotNullAndNotEmpty(String... values) {
        for (String value : values) {
            if (isNullOrEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    public static boolean stringStartsWithInsensitivePrefix(String value, String prefix) {
        return value != null && prefix != null && value.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /**
     * Replaces every occurrence of the literal target, whatever its case.
     */
    public static String replaceWithIgnoreCase(String value, String target, String replacement) {
        return Pattern.compile(Pattern.quote(target), Pattern.CASE_INSENSITIVE).matcher(value)
                .replaceAll(Matcher.quoteReplacement(replacement));
    }

    /**
     * @return the first match of the regular expression, or "" when nothing matches
     */
    public static String resolveMatchedString(String value, String regex) {
        return firstMatch(Pattern.compile(regex).matcher(value));
    }

    public static String resolveMatchedCaseInsensitiveString(String value, String regex) {
        return firstMatch(Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(value));
    }

    /**
     * @return where the first case-insensitive match starts, or -1 when nothing matches
     */
    public static int resolveFirstIndexOfCaseInsensitiveMatchedString(String value, String regex) {
        Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(value);
        return matcher.find() ? matcher.start() : -1;
    }

    private static String firstMatch(Matcher matcher) {
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * Turns HTML entities (&amp;lt;, &amp;amp;, &amp;#233;, ...) back into characters.
     */
    public static String unescapeHTML(String value) {
        return StringEscapeUtils.unescapeHtml(value);
    }

    /**
     * Turns the doubled quotes of an SQL string literal back into single ones.
     */
    public static String unescapeSQL(String value) {
        return value == null ? null : value.replace("''", "'");
    }
}
