package com.cyroza.engine.util;

/**
 * Wraps String.hashCode, so equal strings give equal hashes in every run.
 */
public final class HashUtils {

    /** An int hash of the string; 0 for null. */
    public static int hash(String s) {
        return s == null ? 0 : s.hashCode();
    }
}
