/*
 * Stand-in for the swipe SDK's SlideListener (com.elvodex.ui): asked before the instruction
 * overlay moves to another panel, and told when it does.
 */
package com.elvodex.ui;

public interface SlideListener {
    boolean canSlide();

    void onSlide(int fromIndex, int toIndex);
}
