/*
 * Small stream helpers; both close methods delegate to SizeFormatter.closeQuietly, which ignores
 * null and swallows close failures.
 */
package com.velvatra.fs.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        SizeFormatter.closeQuietly(closeable);
    }

    public static void close(Closeable closeable) {
        SizeFormatter.closeQuietly(closeable);
    }

    /**
     * Reads the stream to its end; the stream stays open.
     */
    public static byte[] readFully(InputStream in) throws IOException {
        // Reads 8 KiB chunks into a growing in-memory buffer; an empty stream gives an empty
        // array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String readString(InputStream in, String charset) throws IOException {
        // An unknown charset name throws UnsupportedEncodingException.
        return new String(readFully(in), charset);
    }
}
