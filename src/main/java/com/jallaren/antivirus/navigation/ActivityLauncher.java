/*
 * Declares a static start method that takes a context, an intent, two page type strings and two
 * view ids; its body is empty.
 */
package com.jallaren.antivirus.navigation;

import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
    public static void start(Context context, Intent intent, String pageTypeNew, String pageTypeOld, int enterViewID, int exitViewID) {
    }
}
