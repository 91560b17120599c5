package com.cmcm.android.csk.config;

import android.content.Context;

/**
 * Request settings of the search widget: the region keywords are asked for (the device's
 * country; empty when it has none, which the widget treats as unsupported) and how long a load
 * may take.
 */
public class ConfigManager {

    private static final long DEFAULT_TIMEOUT_MS = 10000L;

    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getRegion(Context context) {
        // Lowercase country of the current locale, e.g. "us"; empty when the locale has no
        // country.
        return context.getResources().getConfiguration().locale.getCountry().toLowerCase();
    }

    public long getTimeout(Context context) {
        // The same 10 s for every context.
        return DEFAULT_TIMEOUT_MS;
    }
}
