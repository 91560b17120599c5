package com.jallaren.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads entries of an APK (a zip file).
 */
public class ManifestReader {

    /**
     * Extracts the named entry into outDir and returns its bytes; null when the APK has no such
     * entry.
     */
    public static byte[] read(String apkPath, String outDir, String entryName) throws Exception {
        ZipFile apk = new ZipFile(apkPath);
        try {
            ZipEntry entry = apk.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            // The whole entry is held in memory, so the written file and the return value are the
            // same bytes.
            byte[] data = read(apk, entry);
            // entryName may hold folders, as in "a/b.xml", so the parent folders are created
            // first.
            File out = new File(outDir, entryName);
            out.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(out);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            return data;
        } finally {
            // Runs on every path, including the null return.
            apk.close();
        }
    }

    /**
     * Returns the first META-INF entry whose name ends with suffix (".RSA", ".DSA"), or null when
     * there is none or the APK cannot be read.
     */
    public static byte[] readEntry(String apkPath, String suffix) {
        try {
            ZipFile apk = new ZipFile(apkPath);
            try {
                Enumeration<? extends ZipEntry> entries = apk.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // The name is upper-cased, so "meta-inf/cert.rsa" also matches. suffix must be
                    // passed in upper case, since it is not converted.
                    String name = entry.getName().toUpperCase();
                    if (name.startsWith("META-INF/") && name.endsWith(suffix)) {
                        // Only the first match in the zip's entry order is returned.
                        return read(apk, entry);
                    }
                }
            } finally {
                apk.close();
            }
        } catch (Exception e) {
            // Any failure, including a missing or damaged APK, is logged and gives null.
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] read(ZipFile apk, ZipEntry entry) throws Exception {
        InputStream in = apk.getInputStream(entry);
        try {
            // readAll loads the entry whole into memory.
            return Compressor.readAll(in);
        } finally {
            in.close();
        }
    }
}
