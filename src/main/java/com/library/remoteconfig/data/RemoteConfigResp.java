/*
 * Response carrying a config map and an update value, with a readable string form of both.
 */
package com.library.remoteconfig.data;

import com.library.ad.data.net.response.BaseResponse;

import java.util.Map;

public class RemoteConfigResp extends BaseResponse {

    public Map<String, String> config;
    public long update;

    public String configToString() {
        if (config == null) {
            return null;
        }

        // Entries appear in map iteration order and each is followed by a comma; for example, a=1
        // and b=2 give "[a:1,b:2,]".
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("[");

        for (Map.Entry<String, String> entry : config.entrySet()) {
            sBuffer.append(entry.getKey());
            sBuffer.append(":");
            sBuffer.append(entry.getValue());
            sBuffer.append(",");
        }

        sBuffer.append("]");

        return sBuffer.toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + hashCode() + ",update:" + update + ",config:" + configToString();
    }
}
