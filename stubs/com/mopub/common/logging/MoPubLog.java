/*
 * Stand-in for the MoPub SDK (com.mopub.common.logging): MoPubLog.LogLevel.
 */
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        NONE, INFO, DEBUG
    }
}
