/*
 * Tests whether the remote-config manager class can be loaded by name, returning false and logging
 * the stack trace when it cannot.
 */
package com.library.caller.utils;

import android.util.Log;

public class RemoteConfigChecker {
    public static boolean isRemoteConfigPresent() {
        try {
            Class<?> aClass = Class.forName("com.library.remoteconfig.RemoteConfigManager");
            if (aClass != null) {
                return true;
            }
        } catch (ClassNotFoundException e) {
            DebugLog.debug(Log.getStackTraceString(e));
        }
        return false;
    }
}
