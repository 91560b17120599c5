package com.jallaren.antivirus.atf.custom;

import android.view.animation.LinearInterpolator;

/** Even pace, for long spins. */
public class SlowSpinInterpolator extends LinearInterpolator {
}
