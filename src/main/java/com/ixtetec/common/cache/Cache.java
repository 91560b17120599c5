/*
 * Abstract store keyed by string id. A caller-supplied CacheSerializer turns objects into bytes
 * and back.
 */
package com.ixtetec.common.cache;

import com.ixtetec.common.cache.serializers.CacheSerializer;

public abstract class Cache {

    public abstract void remove(String id);

    public abstract Object get(String id, CacheSerializer serializer);

    public abstract void put(String id, Object object, CacheSerializer serializer);

    public String getDir() {
        return "";
    }
}
