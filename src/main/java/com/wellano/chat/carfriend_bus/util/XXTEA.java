/*
 * Encrypt packs the bytes into little-endian 32-bit words plus a length word, runs the rounds, and
 * unpacks every word, length included, to bytes. Decrypt reverses these steps and uses the length
 * word to trim the padding, giving "" for a length that cannot fit. Both derive the 128-bit key
 * through keyOf.
 */
package com.wellano.chat.carfriend_bus.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * XXTEA (corrected block TEA) over the UTF-8 text, with the text length kept in the last word; the
 * key is the UTF-8 bytes of the key text, cut or zero-padded to 16 bytes. Cipher text is Base64.
 */
public class XXTEA {

    /**
     * The XXTEA round constant, added to sum once per round.
     */
    private static final int DELTA = 0x9E3779B9;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String Encrypt(String data, String key) {
        // Null or empty text is returned unchanged, not encoded.
        if (data == null || data.length() == 0) {
            return data;
        }
        // E.g. 5 bytes fill 2 data words, and the length 5 goes into a third word.
        int[] v = toIntArray(data.getBytes(UTF8), true);
        encrypt(v, keyOf(key));
        // false unpacks the length word too, so 5 bytes of text give 12 bytes, or 16 Base64
        // characters.
        return Base64.encodeToString(toByteArray(v, false), Base64.NO_WRAP);
    }

    /** The plain text, or "" when data is not a cipher text of this key. */
    public static String Decrypt(String data, String key) {
        if (data == null || data.length() == 0) {
            return "";
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // The cipher bytes must be whole words, because the length check in toByteArray relies
            // on that.
            if (bytes.length == 0 || bytes.length % 4 != 0) {
                return "";
            }
            int[] v = toIntArray(bytes, false);
            decrypt(v, keyOf(key));
            // toByteArray gives null when the decrypted length word is out of range, and that
            // becomes "".
            byte[] plain = toByteArray(v, true);
            return plain == null ? "" : new String(plain, UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static int[] keyOf(String key) {
        // A key shorter than 16 bytes is padded with zeros and a longer one is cut, e.g. 3 key
        // bytes are followed by 13 zero bytes.
        byte[] k = new byte[16];
        byte[] b = key.getBytes(UTF8);
        System.arraycopy(b, 0, k, 0, Math.min(16, b.length));
        return toIntArray(k, false);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
    }

    private static void encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        int z = v[n], y, sum = 0, e, p;
        // Fewer words get more rounds: with 3 words n is 2, so q is 6 + 52 / 3 = 23.
        int q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum += DELTA;
            e = sum >>> 2 & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += mx(sum, y, z, p, e, k);
        }
    }

    private static void decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        int z, y = v[0], e, p;
        int q = 6 + 52 / (n + 1);
        // sum starts where encryption ended and falls by DELTA each round; the int arithmetic
        // wraps, so after q rounds it reaches 0 exactly.
        int sum = q * DELTA;
        while (sum != 0) {
            e = sum >>> 2 & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
    }

    private static int[] toIntArray(byte[] data, boolean includeLength) {
        // Byte count rounded up to whole words, e.g. 5 bytes give 2 words.
        int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
        int[] result = new int[includeLength ? n + 1 : n];
        if (includeLength) {
            result[n] = data.length;
        }
        for (int i = 0; i < data.length; i++) {
            // Little-endian packing: byte i goes into word i / 4 at bit 8 * (i % 4).
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toByteArray(int[] data, boolean includeLength) {
        int n = data.length << 2;
        if (includeLength) {
            int m = data[data.length - 1];
            n -= 4;
            // The stored length must fit the data words: with 3 words n is 8, so only 5 to 8 is
            // accepted.
            if (m < n - 3 || m > n) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
