/*
 * Hashes text with MD5 and formats the 16-byte digest as 32 lowercase hex characters.
 */
package com.wellano.chat.carfriend_bus.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class MD5 {

    /** Lowercase hex MD5 of the UTF-8 bytes. */
    public static String hexdigest(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as ff; %02x keeps the
                // leading zero, e.g. 10 prints as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, gives null.
            return null;
        }
    }
}
