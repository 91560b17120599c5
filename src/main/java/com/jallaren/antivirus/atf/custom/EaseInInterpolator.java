package com.jallaren.antivirus.atf.custom;

import android.view.animation.AccelerateInterpolator;

/** Starts slowly and speeds up. */
public class EaseInInterpolator extends AccelerateInterpolator {
}
