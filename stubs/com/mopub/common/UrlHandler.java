/*
 * Stand-in for the MoPub SDK (com.mopub.common): UrlHandler; it opens the URL in a browser.
 */
package com.mopub.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlHandler {
    private UrlHandler() {
    }

    public void handleUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static class Builder {
        /**
         * Ignored here; MoPub handles only these actions.
         */
        public Builder withSupportedUrlActions(UrlAction... actions) {
            return this;
        }

        public UrlHandler build() {
            return new UrlHandler();
        }
    }
}
