package com.jallaren.antivirus.util;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.analytics.EventTracker;

/**
 * Records which intent opened a screen.
 */
public class StatisticsUtils {

    public static void recordIntent(Context context, Intent intent) {
        // The event name is the context's class name plus Intent.toString(). A null intent gives
        // "null".
        EventTracker.trackEvent(context, context.getClass().getSimpleName() + " " + intent, null);
    }
}
