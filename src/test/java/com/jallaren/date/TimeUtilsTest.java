package com.jallaren.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class TimeUtilsTest {

    @Test
    public void sameDayNeedsTheSameYearMonthAndDay() {
        Calendar cal = Calendar.getInstance();
        assertTrue(TimeUtils.isSameDay(cal.getTimeInMillis()));
        // A year back keeps month and day, so only the year differs.
        cal.add(Calendar.YEAR, -1);
        assertFalse(TimeUtils.isSameDay(cal.getTimeInMillis()));
        cal.add(Calendar.YEAR, 1);
        // The year is restored first, so only the day differs.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        assertFalse(TimeUtils.isSameDay(cal.getTimeInMillis()));
    }

    @Test
    public void daysSinceCountsWholeDaysOnly() {
        long hour = 3600 * 1000L;
        // 47 hours is one whole day. The partial second day is not counted, while 49 hours makes
        // two.
        assertEquals(1, TimeUtils.daysSince(System.currentTimeMillis() - 47 * hour));
        assertEquals(2, TimeUtils.daysSince(System.currentTimeMillis() - 49 * hour));
        assertEquals(0, TimeUtils.daysSince(System.currentTimeMillis() - 23 * hour));
    }
}
