/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads):  MediaViewBinder, the layout and view ids an ad is
 * bound to.
 */
package com.mopub.nativeads;

public class MediaViewBinder {
    private final int layoutId;

    private MediaViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final int layoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public MediaViewBinder build() {
            return new MediaViewBinder(layoutId);
        }
    }
}
