package com.cyroza.engine.scan.search;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/** Keeps the APK files of a DirectoryScanner's folder. */
final class SiblingFileFilter implements FileFilter {
    final DirectoryScanner outer;

    SiblingFileFilter(DirectoryScanner outer, byte marker) {
        this.outer = outer;
    }

    @Override
    public boolean accept(File file) {
        // Matching ignores case, so "A.APK" is kept. Locale.US keeps the lowercasing independent
        // of the device language.
        return file.getName().toLowerCase(Locale.US).endsWith(".apk");
    }
}
