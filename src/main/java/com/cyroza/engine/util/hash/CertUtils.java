package com.cyroza.engine.util.hash;

import android.util.Base64;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Collection;

public final class CertUtils {

    /** The signer's certificate: the first of the chain. */
    public static Certificate selectCertificate(Collection certificates) {
        // An empty collection throws NoSuchElementException.
        return (Certificate) certificates.iterator().next();
    }

    /** The key's encoded form in Base64 (no line breaks), or null when it has none. */
    public static String encodePublicKey(PublicKey key) {
        // getEncoded returns null for a key type that has no encoding.
        byte[] encoded = key.getEncoded();
        return encoded == null ? null : Base64.encodeToString(encoded, Base64.NO_WRAP);
    }
}
