package com.jallaren.antivirus.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user id and type the app server hands out, kept in their own preferences file.
 */
public class UserAccountStore {

    public static final int DEFAULT_USER_TYPE = 0;

    private static final String FILE = "user_account";
    private static final String KEY_UID = "UID";
    private static final String KEY_USER_TYPE = "UserType";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored user id, "" before one is known. */
    public static String getAtfUid(Context context) {
        return prefs(context).getString(KEY_UID, "");
    }

    public static void setAtfUid(Context context, String uid) {
        prefs(context).edit().putString(KEY_UID, uid).apply();
    }

    public static int getUserType(Context context) {
        return prefs(context).getInt(KEY_USER_TYPE, DEFAULT_USER_TYPE);
    }

    /** Keeps the UID and UserType of a server reply, when it carries them. */
    public static void saveUserInfo(Context context, ContentValues values) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Keys must be exactly "UID" and "UserType"; a missing or null value keeps the stored one.
        if (values.containsKey(KEY_UID) && values.getAsString(KEY_UID) != null) {
            editor.putString(KEY_UID, values.getAsString(KEY_UID));
        }
        // getAsInteger gives null for a value that is not a number, so such a value is ignored.
        if (values.containsKey(KEY_USER_TYPE) && values.getAsInteger(KEY_USER_TYPE) != null) {
            editor.putInt(KEY_USER_TYPE, values.getAsInteger(KEY_USER_TYPE));
        }
        // One apply, so both values are saved together.
        editor.apply();
    }
}
