package com.jallaren.antivirus.atf.custom;

import android.view.animation.LinearInterpolator;

/** Even pace, for fades. */
public class FadeInInterpolator extends LinearInterpolator {
}
