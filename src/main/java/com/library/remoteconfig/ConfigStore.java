/*
 * Holds the current config map; a null map makes every lookup return null, and any given map is
 * kept by reference, not copied.
 */
package com.library.remoteconfig;

import java.util.HashMap;
import java.util.Map;

class ConfigStore {
    private Map<String ,String> values;

    protected ConfigStore() {
        this(new HashMap<>());
    }

    protected ConfigStore(Map<String, String> map) {
        this.values = map;
    }

    protected String get(String key) {
        return values != null ? values.get(key) : null;
    }

    protected void setValues(Map<String, String> map) {
        values = map;
    }
}
