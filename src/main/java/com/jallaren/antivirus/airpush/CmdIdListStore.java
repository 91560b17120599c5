/*
 * Persists a set of command id strings in a private SharedPreferences file, storing each id as
 * both key and value. The preferences handle and the lock are static, so every instance shares one
 * handle, opened lazily from the Context passed to the first call. All methods except firstCommand
 * synchronize on that lock.
 */
package com.jallaren.antivirus.airpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

public class CmdIdListStore {
    /**
     * Shared by all instances; it stays null until the first method call opens it.
     */
    private static SharedPreferences prefs;
    private static Object lock = new Object();

    public void addCommand(Context context, String command) {
        synchronized (lock) {
            if (prefs == null) {
                prefs = context.getSharedPreferences("cmd_id_list_preference", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString(command, command);
            // commit writes synchronously, so the call blocks until the change is saved.
            prefsEditor.commit();
        }
    }

    public boolean containsCommand(Context context, String command) {
        synchronized (lock) {
            if (prefs == null) {
                prefs = context.getSharedPreferences("cmd_id_list_preference", Context.MODE_PRIVATE);
            }
            return prefs.contains(command);
        }
    }

    public void removeCommand(Context context, String command) {
        synchronized (lock) {
            if (prefs == null) {
                prefs = context.getSharedPreferences("cmd_id_list_preference", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.remove(command);
            prefsEditor.commit();
        }
    }

    public boolean isEmpty2(Context context) {
        synchronized (lock) {
            if (prefs == null) {
                prefs = context.getSharedPreferences("cmd_id_list_preference", Context.MODE_PRIVATE);
            }
            // Empty exactly when no ids are stored.
            return prefs.getAll().isEmpty();
        }
    }

    /**
     * Returns null when nothing is stored. Otherwise it returns whichever value the getAll map
     * yields first, and that order is not defined. It does not take the lock, and the cast relies
     * on addCommand storing every value as a String.
     */
    public String firstCommand(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("cmd_id_list_preference", Context.MODE_PRIVATE);
        }
        String command = null;
        Iterator<?> iterator = prefs.getAll().values().iterator();
        if (iterator.hasNext()) {
            command = (String) iterator.next();
            iterator.hashCode();
        }
        return command;
    }
}
