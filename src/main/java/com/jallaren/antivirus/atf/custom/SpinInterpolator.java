package com.jallaren.antivirus.atf.custom;

import android.view.animation.DecelerateInterpolator;

/** Fast spin that slows to a stop. */
public class SpinInterpolator extends DecelerateInterpolator {
    public SpinInterpolator() {
        // A factor above 1 slows down more sharply than the default 1.
        super(1.5f);
    }
}
