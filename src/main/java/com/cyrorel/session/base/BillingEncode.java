package com.cyrorel.session.base;

import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Digest and URL encoding helpers for request parameters.
 */
public class BillingEncode {

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits, e.g. "abc" gives
     * 900150983cd24fb0d6963f7d28e17f72.
     */
    public static String MD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Same text, same digest: the UTF-8 bytes do not depend on the platform default
            // charset.
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask gives an unsigned value, so byte -1 prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null text also ends up here, as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * URL-encodes the text in the given charset; an unknown charset returns the text unchanged.
     */
    public static String enCode(String text, String charset) {
        try {
            // Form encoding: a space becomes "+", e.g. "a b&c" gives "a+b%26c".
            return URLEncoder.encode(text, charset);
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }
}
