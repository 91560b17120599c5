package com.cyroza.engine.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads whole files into memory as text.
 */
public final class FileUtils {

    /** The file's text in UTF-8, or null when it cannot be read. */
    public static String readText(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return IoUtils.readString(in, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on success and failure alike; in is still null when opening the file failed.
            IoUtils.closeQuietly(in);
        }
    }
}
