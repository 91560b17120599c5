/*
 * Static entry points that submit a protocol to the HTTP queue or withdraw and cancel it. A null
 * protocol is ignored, and invoke reports false for it.
 */
package com.ixtetec.common.protocol;

import com.ixtetec.common.http.HttpQueue;

public class ProtocolManager {

    public static boolean invoke(Protocol protocol) {
        if (null == protocol) {
            return false;
        }
        return HttpQueue.add(protocol);
    }

    public static void cancel(Protocol protocol) {
        if (null == protocol) {
            return;
        }
        HttpQueue.remove(protocol);
        protocol.cancel();
    }
}
