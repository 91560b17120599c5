/*
 * Holds a process-wide map from library name to EngineConfig. setModules fills it once, and
 * callers then look up a config by name or list the names, with no locking around the plain
 * HashMap.
 */
package com.cyroza.engine.core;

import java.util.HashMap;

public final class ModuleCache {
    private static HashMap modules = new HashMap<String, EngineConfig>();

    public static EngineConfig getModule(String libName) {
        EngineConfig ret = (EngineConfig) modules.get(libName);
        if (null != ret) {
            return ret;
        } else {
            return null;
        }
    }

    public static void setModules(HashMap modules) {
        // The guard looks only at the current contents, so a first call with an empty map leaves
        // the cache open to another call.
        if (!ModuleCache.modules.isEmpty()) {
            throw new IllegalStateException("setSdkModuleCache may only be called once");
        } else {
            ModuleCache.modules.putAll(modules);
        }
    }

    public static String[] getModuleNames() {
        String[] moduleNames = (String[]) modules.keySet().toArray(new String[0]);
        return moduleNames;
    }
}
