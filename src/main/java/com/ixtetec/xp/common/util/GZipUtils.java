/*
 * Compresses and decompresses bytes in the GZIP format, either whole arrays in memory or from one
 * stream to another, copying 1024 bytes at a time. The array methods wrap the data in byte-array
 * streams and delegate to the stream methods. Compression logs errors and swallows them, while
 * decompression lets them propagate to the caller.
 */
package com.ixtetec.xp.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class GZipUtils {

    /**
     * Size of each read and write chunk in both directions.
     */
    public static final int BUFFER = 1024;

    /**
     * 数据压缩
     */
    public static byte[] compress(byte[] data) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 压缩
        compress(bais, baos);
        // By this point compress has already closed the GZIP stream, which writes its trailer, so
        // the array is complete; the later close calls on byte-array streams have no effect.
        byte[] output = baos.toByteArray();
        baos.flush();
        baos.close();
        bais.close();
        return output;
    }

    /**
     * 流压缩
     */
    public static void compress(InputStream is, OutputStream os) {

        GZIPOutputStream gos = null;

        try {
            gos = new GZIPOutputStream(os);

            int count;
            byte data[] = new byte[BUFFER];
            // read returns -1 only at the end of input, so an empty input still produces a valid
            // GZIP header and trailer.
            while ((count = is.read(data, 0, BUFFER)) != -1) {
                gos.write(data, 0, count);
            }
            gos.flush();
        } catch (Exception e) {
            LogUtil.w(e);
        } finally {
            if (gos != null) {
                try {
                    // Closing finishes the GZIP trailer and also closes os, so the caller cannot
                    // write to that stream afterwards.
                    gos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 数据解压缩
     */
    public static byte[] decompress(byte[] data) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 解压缩
        decompress(bais, baos);
        data = baos.toByteArray();
        baos.flush();
        baos.close();
        bais.close();
        return data;
    }

    /**
     * 流解压缩
     */
    public static void decompress(InputStream is, OutputStream os) throws Exception {

        GZIPInputStream gis = null;

        try {
            // The constructor reads the header straight away, so input that does not begin with a
            // GZIP header throws here.
            gis = new GZIPInputStream(is);

            int count;
            byte data[] = new byte[BUFFER];
            while ((count = gis.read(data, 0, BUFFER)) != -1) {
                // Output is written as it is inflated; if a later read fails, os keeps the bytes
                // already written and the exception propagates.
                os.write(data, 0, count);
            }

        } finally {
            // Closing gis also closes is, while os is left open for the caller.
            if (gis != null) {
                gis.close();
            }
        }
    }

}
