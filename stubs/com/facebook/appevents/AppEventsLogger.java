/*
 * Stand-in for the Facebook SDK's AppEventsLogger, under the obfuscated method name the code
 * calls (a(Application)). Activating app events succeeds and does nothing else (no network).
 */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void a(Application application) {
    }
}
