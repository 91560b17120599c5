/*
 * Turns a byte count into a short label with one fraction digit and a binary-scaled unit, B
 * through TB.
 */
package com.jallaren.antivirus.util;

import java.text.NumberFormat;

public class SizeFormatter {
    /**
     * Shared by every call and fixed at class load to exactly one fraction digit in the default
     * locale.
     */
    public static NumberFormat numberFormat = NumberFormat.getInstance();

    static {
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);
    }

    public static String formatSize(long sizeBytes) {
        // Zero gives "0MB", 1023 gives "1023B", and 1536 gives "1.5KB".
        if (sizeBytes == 0) {
            return "0MB";
        } else if (sizeBytes < 1024) {
            return sizeBytes + "B";
        } else if (sizeBytes < 1048576) {
            float result = sizeBytes / 1024f;
            return numberFormat.format(result) + "KB";
        } else if (sizeBytes < 1073741824) {
            float result = sizeBytes / 1048576f;
            return numberFormat.format(result) + "MB";
        } else if (sizeBytes < 1099511627776L) {
            float result = sizeBytes / 1073741824f;
            return numberFormat.format(result) + "GB";
        } else {
            float result = sizeBytes / 1099511627776f;
            return numberFormat.format(result) + "TB";
        }
    }
}
