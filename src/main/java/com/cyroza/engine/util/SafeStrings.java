package com.cyroza.engine.util;

/**
 * Makes free text safe for the ';'-separated event records.
 */
public final class SafeStrings {

    /** null gives ""; ';', CR and LF are removed. */
    public static String sanitize(String s) {
        // Example: "a;b\r\nc" becomes "abc".
        return s == null ? "" : s.replace(";", "").replace("\r", "").replace("\n", "");
    }

    /** null gives ""; surrounding blanks are trimmed. */
    public static String normalize(String s) {
        // Unlike sanitize, this keeps ';' and line breaks.
        return s == null ? "" : s.trim();
    }
}
