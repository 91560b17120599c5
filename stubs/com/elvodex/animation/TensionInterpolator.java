/*
 * Stand-in for the swipe SDK's TensionInterpolator (com.elvodex.animation): eases a slide in,
 * overshooting a little before it settles.
 */
package com.elvodex.animation;

import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

public class TensionInterpolator implements Interpolator {

    private final Interpolator overshoot = new OvershootInterpolator();

    public TensionInterpolator(int duration) {
    }

    @Override
    public float getInterpolation(float input) {
        return overshoot.getInterpolation(input);
    }
}
