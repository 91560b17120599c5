package com.jallaren.antivirus.upload.request;

/**
 * Makes a value fit for an XML attribute: null becomes "" and characters XML does not allow
 * (control characters other than tab, newline and carriage return, unpaired surrogates) are
 * dropped. Escaping is left to the serializer.
 */
public class AttributeFormatter {

    public static String format(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A valid surrogate pair is copied whole and i skips its low half, so the branch below
            // only ever sees lone surrogates, which it drops.
            if (Character.isHighSurrogate(c) && i + 1 < value.length()
                    && Character.isLowSurrogate(value.charAt(i + 1))) {
                sb.append(c).append(value.charAt(++i));
            } else if (c == '\t' || c == '\n' || c == '\r'
                    || (c >= 0x20 && c <= 0xFFFD && !Character.isSurrogate(c))) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
