package com.jallaren.antivirus.common;

import android.os.Build;

/**
 * Vendor ROMs that gate overlays with their own permission manager.
 */
public class RomUtils {

    private static final String[] RESTRICTIVE_MANUFACTURERS = {"Xiaomi", "Huawei", "Meizu", "OPPO", "vivo"};

    public static boolean isRestrictiveRom() {
        for (String manufacturer : RESTRICTIVE_MANUFACTURERS) {
            // Case is ignored, so "xiaomi" matches; any other manufacturer name returns false.
            if (manufacturer.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }
}
