// Stand-in for the komi Slider library's slide configuration (not served by any registry).
package com.komi.slider;

public class SliderConfig {
    final boolean a;
    final int c;

    public SliderConfig(boolean a, int c) {
        this.a = a;
        this.c = c;
    }
}
