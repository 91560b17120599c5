package com.jallaren.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * zlib compression of the cloud request and reply bodies.
 */
public class Compressor {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream zip = new DeflaterOutputStream(out);
        zip.write(data);
        // close finishes the deflate stream. Reading out before it would give incomplete data.
        zip.close();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        // A body that is not valid zlib makes read throw a ZipException, an IOException.
        InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read with a non-empty buffer returns -1 at the end and never 0, so the loop ends only at
        // end of stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
