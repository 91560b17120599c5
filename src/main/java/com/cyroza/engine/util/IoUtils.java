package com.cyroza.engine.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {

    /**
     * A null argument is ignored, so callers can close a stream that was never opened.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing more can be done about a failed close
            }
        }
    }

    /** Reads the whole stream; the caller closes it. */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // With a non-empty buffer, read returns at least one byte or -1, so the loop ends only at
        // the end of the stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * charset is a name such as "UTF-8"; an unknown name throws UnsupportedEncodingException.
     */
    public static String readString(InputStream in, String charset) throws IOException {
        return new String(readBytes(in), charset);
    }
}
