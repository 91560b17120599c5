/*
 * Estimates how many seconds remain until the battery is fully charged and formats that as hours
 * and minutes. It reads the sticky battery intent and then picks a branch. When the scale is
 * unusable it assumes a fixed 240-minute full charge. Once the level equals the scale it returns a
 * small fixed value or zero, and otherwise it applies a linear per-percent rate. Full-charge state
 * lives in FeaturePreferences flags: reaching full starts a follow-up service once, and any
 * reading below full clears those flags again.
 */
package com.jallaren.antivirus.schedule;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;

import com.jallaren.antivirus.atf.AtfMainService;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;

public class ChargeTimeCalculator {

    public static int calculateTimeToFullCharge(Context context) {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int percentage;
        LogUtil2.debug("CalculateTime", "calcTimeToFullCharge level=" + level
                + " scale=" + scale + " status=" + status);
        // Without a valid scale the level is treated as a percentage; level 40 gives 60 * 240 * 60
        // / 100 = 8640 seconds.
        if (scale <= 0) {
            // 240 minutes from 0% to 100%, result in seconds
            percentage = (int) ((100 - level) * (60 * 4) * 60 / (100 * 1.0f));
            return percentage;
        }
        // At full charge the result stays 60 seconds until the full-charging flag is set
        // elsewhere, after which it is 0; the full-task flag makes the service start happen only
        // once per full charge.
        if (level == scale) {
            boolean isFullTaskStart = FeaturePreferences.isFullTaskStatus(context);
            boolean isFullChargingEnd = FeaturePreferences.isFullChargingStatus(context);
            if (isFullChargingEnd) {
                percentage = 0;
            } else {
                if (!isFullTaskStart) {
                    FeaturePreferences.setFullTaskStatus(context, true);
                    CommonMethod.startServiceCompat(context, AtfMainService.createIntent(
                            context, 13));
                }
                percentage = 60;
            }
        } else {
            // Dropping below full clears the flags, so the next time the battery tops up the
            // follow-up service is started again.
            resetChargeState(context);
            percentage = (int) (level * 100.0f / scale);
            // From here on the local named percentage holds a duration in seconds.
            int timeLeft = estimateTimeLeft(true, percentage, context);
            if (timeLeft != -1) {
                LogUtil2.debug("CalculateTime", "calcTimeToFullCharge timeLeft=" + timeLeft);
                // Above 90% an extra 60 seconds is added; for example 95% gives 5 * 183672 / 1000
                // = 918, plus 60 = 978 seconds.
                if (percentage > 90) {
                    timeLeft += 60;
                }
                percentage = timeLeft;
            } else {
                LogUtil2.debug("CalculateTime", "calcTimeToFullCharge batteryLevel=" +
                        percentage);
                int minutesLeft = 60 * 4 * 60 * (100 - percentage) / 100;
                if (percentage > 90) {
                    minutesLeft += 60;
                }
                percentage = minutesLeft;
            }
        }
        return percentage;
    }

    /**
     * @description reset charging state.
     */
    private static void resetChargeState(Context context) {
        FeaturePreferences.setFullChargingStatus(context, false);
        FeaturePreferences.setFullTaskStatus(context, false);
        FeaturePreferences.setTrickleTime(context, 0L);
    }

    public static String formatTimeToFullCharge(Context context) {
        int time = calculateTimeToFullCharge(context);
        // Splits seconds into zero-padded hours and minutes; 9183 seconds gives 2 hours and 1983 /
        // 60 = 33 minutes, so "02h33m".
        int hour = time / 3600;
        int minute = (time % 3600) / 60;
        String timeString = (hour < 10 ? "0" : "") + hour + "h" + (minute < 10 ? "0" : "") + minute + "m";
        return timeString;
    }

    /**
     * @param percent
     *            0..100
     * @return estimated remaining charging time in seconds
     */
    private static int estimateTimeLeft(boolean faster, int percent, Context context) {
        // The fast path charges about 183.672 seconds per missing percent; the other path takes a
        // screen-adjusted total of at least 613824, scales it by the percent and divides by 1000.
        if (faster) {
            return (int) ((100 - percent) * 183672L / 1000L);
        } else {
            long duration = reduceByScreenUsage(1232125L, context);
            return (int) ((duration < 613824L ? 613824L : duration) * percent / 1000L);
        }
    }

    // shortens the duration by up to 50% depending on screen brightness and timeout
    private static long reduceByScreenUsage(long duration, Context context) {
        // Brightness 125 adds 25, the constant adds 5, and a 30000 ms timeout adds 150000 / 600000
        // = 0, so delta is 30 and the duration shrinks by 30%.
        int delta = getScreenBrightness(context) * 20 / 100 + 5 + getScreenOffTimeout(context) * 5 / 600000;
        return duration - (delta <= 50 ? delta : 50) * duration / 100L;
    }

    private static int getScreenBrightness(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 125);
        // Clamped to 30..255, so the brightness term in reduceByScreenUsage stays between 6 and
        // 51.
        if (value < 30) {
            value = 30;
        }
        if (value > 255) {
            value = 255;
        }
        return value;
    }

    private static int getScreenOffTimeout(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 15);
        return value;
    }
}
