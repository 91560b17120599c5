/*
 * Wraps one SharedPreferences file behind a single cached instance; getDefault asks for the
 * "ad_sdk" file. Each put opens its own editor and commits it with apply, which returns before the
 * write reaches disk.
 */
package com.library.ad.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.library.ad.AppContextProvider;

public class PrefsHelper {

    private static PrefsHelper instance;
    private final String name;
    private SharedPreferences prefs;

    public static PrefsHelper getDefault() {
        return getInstance("ad_sdk");
    }

    public static PrefsHelper getInstance(String name) {
        synchronized (PrefsHelper.class) {
            // Only the last requested name is held: getInstance("a") and then getInstance("b")
            // builds a new helper for "b", and a later getDefault builds yet another for "ad_sdk".
            if (instance == null || !instance.name.equals(name)) {
                instance = new PrefsHelper(AppContextProvider.getContext(), name);
            }
            return instance;
        }
    }

    private PrefsHelper(Context context, String name) {
        this.name = name;
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public Integer getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * Returns null when the key is absent; getLong likewise returns 0 for a missing key.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public Boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }
}
