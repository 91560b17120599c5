package com.jallaren.antivirus.atf.custom;

import android.view.animation.DecelerateInterpolator;

/** Starts fast and slows down towards the end. */
public class CustomInterpolator extends DecelerateInterpolator {
}
