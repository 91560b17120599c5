package com.cyroza.engine.base.signature;

import com.cyroza.engine.scan.ScanManagerImpl;
import com.cyroza.engine.security.AVLA;

/**
 * Turns a verdict into the name shown for it. The signature list's verdicts are already the
 * names (type prefix included), so the name is the verdict.
 */
public final class SignatureLookup {
    private static final SignatureLookup INSTANCE = new SignatureLookup();

    /** null while the signature list is not loaded. */
    public static SignatureLookup getInstance(ScanManagerImpl manager) {
        // Callers must handle null; manager is not read.
        return AVLA.getInstance().isLoaded() ? INSTANCE : null;
    }

    public static String getVersion() {
        return AVLA.getInstance().getSigLibVersion();
    }

    public String lookup(String verdict) {
        // Identity: the verdict string is the shown name.
        return verdict;
    }
}
