package com.cyroza.engine.security;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/** File search: a walk of each root (a folder or a file), in name order. */
public final class NativeUtils {

    /** Returns the number of files reported to the listener. */
    public static int searchFile(String[] roots, SearchListener listener) {
        int count = 0;
        if (roots != null) {
            for (String root : roots) {
                if (root != null) {
                    count += walk(new File(root), listener);
                }
            }
        }
        return count;
    }

    private static int walk(File file, SearchListener listener) {
        // Checked at every file and folder, so stop() takes effect within one entry.
        if (listener.isStop()) {
            return 0;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error or denied access. Such a folder counts 0.
            if (children == null) {
                return 0;
            }
            // File sorts by path name, so the order is the same between runs.
            Arrays.sort(children);
            int count = 0;
            for (File child : children) {
                count += walk(child, listener);
            }
            return count;
        }
        String suffix = listener.includeSuffix();
        // The name is lowercased before comparing, so the suffix must itself be lower case. For
        // example, ".apk" matches "Base.APK".
        if (!file.isFile() || suffix != null && !file.getName().toLowerCase(Locale.US).endsWith(suffix)) {
            return 0;
        }
        listener.onSearch(file.getAbsolutePath());
        return 1;
    }
}
