package com.cyroza.engine.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public final class ProviderUris {
    private static volatile String authority;
    private static volatile Uri baseUri;

    private ProviderUris() {
    }

    /**
     * Returns -1 when the last segment is empty or not a number, so ".../items/42" gives 42 and
     * ".../items/abc" gives -1.
     */
    public static long getIdFromUri(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        if (TextUtils.isEmpty(lastPathSegment)) {
            return -1L;
        } else {
            long id;
            try {
                id = Long.parseLong(lastPathSegment);
            } catch (NumberFormatException e) {
                id = -1L;
            }

            return id;
        }
    }

    public static Uri buildUriWithPath(Uri uri, String path) {
        return uri.buildUpon().appendPath(path).build();
    }

    public static String getAuthority(Context context) {
        if (TextUtils.isEmpty(authority)) {
            return makeAuthority(context.getPackageName());
        } else {
            return authority;
        }
    }

    private static String makeAuthority(String packageName) {
        // Double-checked initialisation: the volatile field and the second check inside the lock
        // make concurrent first callers agree on one value, and later calls with another package
        // name keep the first value.
        if (TextUtils.isEmpty(authority)) {
            synchronized (ProviderUris.class) {
                if (TextUtils.isEmpty(authority)) {
                    authority = packageName + ".AVLprovider";
                }
            }
        }

        return authority;
    }

    public static Uri getBaseUri(Context context) {
        return baseUri == null ? makeBaseUri(context.getPackageName()) : baseUri;
    }

    private static Uri makeBaseUri(String packageName) {
        if (baseUri != null) {
            return baseUri;
        } else {
            // The string is built before taking the lock, so makeAuthority fixes the authority
            // first and the base URI always uses that same authority.
            String uriString = "content://" + makeAuthority(packageName);
            synchronized (ProviderUris.class) {
                if (baseUri == null) {
                    baseUri = Uri.parse(uriString);
                }
            }

            return baseUri;
        }
    }
}
