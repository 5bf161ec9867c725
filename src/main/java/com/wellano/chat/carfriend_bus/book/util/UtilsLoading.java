/*
 * Copies the stream into memory 4 KB at a time and closes it even when a read fails. The bytes are
 * decoded as UTF-8 only once all of them are read, so a character split across two reads still
 * comes out whole.
 */
package com.wellano.chat.carfriend_bus.book.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Reads a reply stream to the end as UTF-8 text.
 */
public class UtilsLoading {

    public static String loading(InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            try {
                while ((n = is.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Read, close and decode errors are rethrown unchecked, so callers need no throws
            // clause but get no return value on failure.
            throw new UncheckedIOException(e);
        }
    }
}
