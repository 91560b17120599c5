package com.jallaren.antivirus.util;

import android.view.animation.AnimationUtils;

/**
 * Progress of a timed animation step measured on the animation clock
 * (AnimationUtils.currentAnimationTimeMillis): it starts delayMs after startTime and lasts
 * durationMs.
 */
public class AnimationMath {

    /** 0 before the step starts, 1 once it has ended, linear in between. */
    public static float getProgress(long startTime, long delayMs, long durationMs) {
        // Example: startTime 1000, delay 200, duration 400, now 1400 gives elapsed 200 and
        // progress 0.5.
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime - delayMs;
        if (elapsed <= 0) {
            return 0F;
        }
        return elapsed >= durationMs ? 1F : (float) elapsed / durationMs;
    }

    public static boolean isFinished(long startTime, long delayMs, long durationMs) {
        // Uses the same elapsed time as getProgress, so for a positive duration it turns true when
        // progress reaches 1.
        return AnimationUtils.currentAnimationTimeMillis() - startTime - delayMs >= durationMs;
    }
}
