/*
 * Reports whether the device's local clock is inside the active window, meaning hours 7 through 23
 * of the day.
 */
package com.library.caller.utils;

import java.util.Calendar;

public class ActiveHourChecker {
    public static boolean isActiveHour() {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        if (currentHour >= 7 && currentHour <= 24) {
            return true;
        }
        return false;
    }
}
