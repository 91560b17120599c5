/*
 * Base for search listeners that give ".apk" as their suffix to the native search.
 */
package com.cyroza.engine.scan.search;

import com.cyroza.engine.security.SearchListener;

abstract class ApkSearchListener extends SearchListener {
    ApkSearchListener() {
    }

    @Override
    public String includeSuffix() {
        return ".apk";
    }
}
