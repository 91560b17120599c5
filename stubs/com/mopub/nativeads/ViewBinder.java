/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads):  ViewBinder, the layout and view ids an ad is
 * bound to.
 */
package com.mopub.nativeads;

public class ViewBinder {
    private final int layoutId;

    private ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final int layoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public ViewBinder build() {
            return new ViewBinder(layoutId);
        }
    }
}
