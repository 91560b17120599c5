package com.jallaren.antivirus.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * One SharedPreferences file keyed by the names of an enum. Reads without a default give
 * false, 0, 0L or "".
 */
public class SettingsStore<K extends Enum<K>> {

    private final SharedPreferences sp;

    public SettingsStore(Context context, String name) {
        // The same name opens the same file from anywhere in the app.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(K key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(K key, boolean defValue) {
        return sp.getBoolean(key.name(), defValue);
    }

    public void putBoolean(K key, boolean value) {
        // apply updates memory at once and disk in the background. A read right after sees the
        // value, but a process killed before the disk write loses it.
        sp.edit().putBoolean(key.name(), value).apply();
    }

    public void setBoolean(K key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * Despite the general name, this stores a boolean.
     */
    public void setValue(K key, boolean value) {
        putBoolean(key, value);
    }

    public int getInt(K key) {
        return getInt(key, 0);
    }

    public int getInt(K key, int defValue) {
        return sp.getInt(key.name(), defValue);
    }

    public void putInt(K key, int value) {
        sp.edit().putInt(key.name(), value).apply();
    }

    public long getLong(K key) {
        return getLong(key, 0L);
    }

    public long getLong(K key, long defValue) {
        return sp.getLong(key.name(), defValue);
    }

    public void putLong(K key, long value) {
        sp.edit().putLong(key.name(), value).apply();
    }

    public void setLong(K key, long value) {
        putLong(key, value);
    }

    public String getString(K key) {
        return getString(key, "");
    }

    public String getString(K key, String defValue) {
        return sp.getString(key.name(), defValue);
    }

    public void putString(K key, String value) {
        sp.edit().putString(key.name(), value).apply();
    }

    public void set(K key, String value) {
        putString(key, value);
    }

    /** Returns a copy, which callers may change. */
    public Set<String> getStringSet(K key, Set<String> defValues) {
        // SharedPreferences' own set must not be modified, hence the copy. A null default with no
        // stored key returns null.
        Set<String> values = sp.getStringSet(key.name(), defValues);
        return values == null ? null : new HashSet<String>(values);
    }

    public void putStringSet(K key, Set<String> values) {
        // Passing null removes the key.
        sp.edit().putStringSet(key.name(), values).apply();
    }

    public void remove(K key) {
        sp.edit().remove(key.name()).apply();
    }

    /** Reads the key with the type of the default: Boolean, Integer, Long or String. */
    @SuppressWarnings("unchecked")
    public <T> T get(K key, T defValue) {
        Object value;
        // A null default falls to the String branch. A Set, Float or other default is cast to
        // String and throws ClassCastException.
        if (defValue instanceof Boolean) {
            value = getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = getLong(key, (Long) defValue);
        } else {
            value = getString(key, (String) defValue);
        }
        // Unchecked: T must match the default's class, or the caller's assignment throws
        // ClassCastException.
        return (T) value;
    }

    /** Writes the value with its own type: Boolean, Integer, Long or String. */
    public void put(K key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // One editor and one apply for every type.
        if (value instanceof Boolean) {
            editor.putBoolean(key.name(), (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key.name(), (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key.name(), (Long) value);
        } else {
            // Any other type is stored as its toString() and read back only as a String. Null
            // removes the key.
            editor.putString(key.name(), value == null ? null : value.toString());
        }
        editor.apply();
    }
}
