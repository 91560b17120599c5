package com.cyroza.engine.core;

import android.content.Context;
import android.content.SharedPreferences;

/** The engine's own persisted numbers (for example the daily cloud data use). */
public final class SettingsStore {
    private final SharedPreferences preferences;

    public SettingsStore(Context context) {
        preferences = context.getSharedPreferences("engine_settings", Context.MODE_PRIVATE);
    }

    public long getLong(String key) {
        // 0 for a key never written.
        return preferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        // apply() writes to disk in the background; a read right after already sees the new value.
        preferences.edit().putLong(key, value).apply();
    }
}
