/*
 * Stand-in for the swipe SDK's ScaleEndListener (com.elvodex.ui): when a button swap of
 * SlideInstructView ends, the new button becomes the highlighted one and the caller's listener
 * is told.
 */
package com.elvodex.ui;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ScaleEndListener extends AnimatorListenerAdapter {

    private final SlideInstructView view;
    private final Animator.AnimatorListener listener;
    private final int index;

    ScaleEndListener(SlideInstructView view, Animator.AnimatorListener listener, int index) {
        this.view = view;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.highlight(index);
        if (listener != null) {
            listener.onAnimationEnd(animation);
        }
    }
}
