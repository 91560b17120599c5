package com.jallaren.antivirus.util;

import android.content.Context;

import java.io.File;

/**
 * Deletes the files in the app's cache folder.
 */
public class CacheCleaner {

    public static void clear(Context context) {
        delete(context.getCacheDir());
    }

    private static void delete(File dir) {
        // listFiles returns null for a missing or unreadable folder, which ends that branch.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Contents go first, because a folder can only be deleted once it is empty.
            if (file.isDirectory()) {
                delete(file);
            }
            // A failed delete is ignored. The cache folder itself is never removed.
            file.delete();
        }
    }
}
