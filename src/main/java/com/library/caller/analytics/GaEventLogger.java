/*
 * Writes each analytics event to the debug log under the GA_Event tag as category, action and
 * label entries.
 */
package com.library.caller.analytics;

import com.library.caller.utils.DebugLog;

public class GaEventLogger {

    public static boolean enabled;


    public static void logEvent(String category, String action, String label){
        DebugLog.info("GA_Event", "category:"+category, "action: "+action, "label: "+label);
    }
}
