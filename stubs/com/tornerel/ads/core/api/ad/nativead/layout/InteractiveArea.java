/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api): ad.nativead.layout
 * InteractiveArea, which parts of a native ad layout take clicks.
 */
package com.tornerel.ads.core.api.ad.nativead.layout;

public class InteractiveArea {
    private final boolean all;

    InteractiveArea(boolean all) {
        this.all = all;
    }

    public boolean hasTitle() {
        return all;
    }

    public boolean hasBody() {
        return all;
    }

    public boolean hasAdvertiser() {
        return all;
    }

    public boolean hasCallToAction() {
        return true;
    }

    public boolean hasIconLayout() {
        return all;
    }

    public boolean hasStore() {
        return all;
    }

    public boolean hasPrice() {
        return all;
    }

    public boolean hasRatingTextView() {
        return false;
    }

    public boolean hasRatingBar() {
        return all;
    }
}
