// Stand-in for the komi Slider library's configuration builder, kept under the name the app calls.
package com.komi.slider.c;

import com.komi.slider.SliderConfig;

public class a {
    private boolean a;
    private int c;

    public a a(boolean value) {
        a = value;
        return this;
    }

    public a c(int value) {
        c = value;
        return this;
    }

    public SliderConfig a() {
        return new SliderConfig(a, c);
    }
}
