/*
 * Produces the form in which passwords are kept: the MD5 digest of the password's UTF-8 bytes,
 * with each byte written as two lower-case hex digits.
 */
package com.welroren.util.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {
    /**
     * The MD5 digest of the password's UTF-8 bytes as 32 lower-case hex digits, as passwords are
     * stored.
     */
    public static String DigestPassword(String password) throws UnsupportedEncodingException {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff turns a signed byte such as -1 into 255 ("ff"), and %02x pads 10
            // to "0a", so the result is always 32 digits long.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
