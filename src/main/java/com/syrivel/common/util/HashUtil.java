package com.syrivel.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes names into file names.
 */
public final class HashUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private HashUtil() {
    }

    /**
     * @return the MD5 digest of the text's UTF-8 bytes, as 32 lower-case hexadecimal digits
     */
    public static String hashMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has MD5
            throw new IllegalStateException(e);
        }
    }
}
