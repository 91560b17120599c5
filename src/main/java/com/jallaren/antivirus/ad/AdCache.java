/*
 * Holds one process-wide map from string keys to any objects, reached through a lazily created
 * singleton; callers store values with cache and read them back with get, optionally removing the
 * entry in the same call.
 */
package com.jallaren.antivirus.ad;

import java.util.HashMap;

public class AdCache {
    private final HashMap<String, Object> mCache = new HashMap<String, Object>(10);
    private static volatile AdCache mInstance;

    public static AdCache getInstance() {
        if (mInstance == null) {
            synchronized (AdCache.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (mInstance == null) {
                    mInstance = new AdCache();
                }
            }
        }

        return mInstance;
    }
    private AdCache() {

    }

    public void cache(String key, Object value) {
        mCache.put(key, value);
    }

    public void clear() {
        mCache.clear();
    }

    public Object get(String name, boolean remove) {
        Object obj = null;
        if (name != null) {
            obj = mCache.get(name);
            if (remove) {
                remove(name);
            }
        }
        return obj;
    }

    public void remove(String name) {
        mCache.remove(name);
    }
}
