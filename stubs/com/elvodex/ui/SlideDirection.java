/*
 * Stand-in for the swipe SDK's SlideDirection (com.elvodex.ui): the screen side the swipe panel
 * opens from.
 */
package com.elvodex.ui;

public enum SlideDirection {
    LEFT, RIGHT
}
