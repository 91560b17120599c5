/*
 * Stand-in for the swipe SDK's TouchListener (com.elvodex.ui): told when a panel grid is touched.
 */
package com.elvodex.ui;

public interface TouchListener {
    void onTouch();
}
