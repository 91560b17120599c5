/*
 * Stand-in for the swipe SDK's AlphaUpdateListener (com.elvodex.ui): moves SlideInstructView's
 * corner arc to each animated radius and redraws it.
 */
package com.elvodex.ui;

import com.nineoldandroids.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final SlideInstructView view;

    AlphaUpdateListener(SlideInstructView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.arcRadius = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
