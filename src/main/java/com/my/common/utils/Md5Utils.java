/*
 * MD5 of a string's UTF-8 bytes as 32 lower-case hex characters (CommonData's hashed keys).
 */
package com.my.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(String s) {
        try {
            // s must not be null, since getBytes on null throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Two lower-case digits per byte with the leading zero kept, so the 16 digest
                // bytes always give 32 characters; for example byte 0x05 gives "05".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not a case callers handle.
            throw new IllegalStateException(e);
        }
    }
}
