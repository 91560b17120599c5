package com.cyroza.engine.core.scan.config.model;

/**
 * Which file facts a cloud request carries (include*) and so which ones are computed before it
 * (is*Enabled), as bits of one mask.
 */
public final class ScanOptions {
    public static final int MANIFEST_MD5 = 1;
    public static final int KEY_HASH = 2;
    public static final int APK_MD5 = 4;
    public static final int APK_SIZE = 8;
    public static final int APK_PATH = 16;
    public static final int PACKAGE_NAME = 32;
    public static final int VERSION_CODE = 64;
    public static final int PROGRAM_NAME = 128;

    /**
     * Example: mask 5 = MANIFEST_MD5 | APK_MD5.
     */
    private final int mask;

    public ScanOptions(int mask) {
        this.mask = mask;
    }

    private boolean has(int bit) {
        return (mask & bit) != 0;
    }

    public boolean includeManifestMd5() {
        return has(MANIFEST_MD5);
    }

    public boolean includeKeyHash() {
        return has(KEY_HASH);
    }

    public boolean includeApkMd5() {
        return has(APK_MD5);
    }

    public boolean includeApkSize() {
        return has(APK_SIZE);
    }

    public boolean includeApkPath() {
        return has(APK_PATH);
    }

    public boolean includePackageName() {
        return has(PACKAGE_NAME);
    }

    public boolean includeVersionCode() {
        return has(VERSION_CODE);
    }

    public boolean includeProgramName() {
        return has(PROGRAM_NAME);
    }

    /** The APK MD5 (task.packageLabel). */
    public boolean isPackageLabelEnabled() {
        // Same bit as includeApkMd5, so a fact is computed exactly when it is sent.
        return has(APK_MD5);
    }

    /** The manifest MD5 (task.extraInfo). */
    public boolean isExtraInfoEnabled() {
        // Same bit as includeManifestMd5.
        return has(MANIFEST_MD5);
    }

    /** The package name (meta engine dir). */
    public boolean isEngineDirEnabled() {
        // Same bit as includePackageName.
        return has(PACKAGE_NAME);
    }

    /** The signing key hash (task.signerName). */
    public boolean isSignerNameEnabled() {
        // Same bit as includeKeyHash.
        return has(KEY_HASH);
    }
}
