/*
 * Stand-in for Facebook Audience Network (com.facebook.ads):  AdSettings.
 */
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {
    /**
     * Ignores the hashes; the real SDK registers them as test devices.
     */
    public static void addTestDevices(Collection<String> deviceHashes) {
    }
}
