package com.jallaren.antivirus.atf.custom;

import android.view.animation.OvershootInterpolator;

/** Overshoots slightly past the end before settling. */
public class ProgressInterpolator extends OvershootInterpolator {
}
