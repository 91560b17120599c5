/*
 * Wraps one private SharedPreferences file behind a lazily built, process-wide singleton made from
 * the application held by AppHolder. Each write uses a fresh editor with apply, so it is committed
 * asynchronously. Reads fall back to null, false or 0 when a key is absent.
 */
package com.library.caller.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.library.caller.AppHolder;

public class PreferenceStore {
    private static PreferenceStore instance;
    private SharedPreferences prefs;

    /**
     * Get default instance which is based on "default store name".
     */
    public static PreferenceStore getDefault() {
        return getInstance("call_sdk");
    }

    /**
     * Get instance with specific file name base on application context.
     */
    public static PreferenceStore getInstance(String name) {
        // Only the first call's name is used; once built, the same store is returned for any name,
        // so getDefault and getInstance share one file.
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(AppHolder.getApplication(), name);
                }
            }
        }

        return instance;
    }

    private PreferenceStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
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

    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Returns a boxed value that is false, never null, when the key is missing.
     */
    public Boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }




}
