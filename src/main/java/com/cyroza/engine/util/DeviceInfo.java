package com.cyroza.engine.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cyroza.engine.core.EngineContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Device identifiers for the engine's ids; each is empty when the system withholds it.
 */
public final class DeviceInfo {

    /** The hardware serial number as the build reports it. */
    public static String getDeviceId() {
        // The hardware serial number exactly as Build reports it; nothing is checked or replaced
        // here.
        return Build.SERIAL;
    }

    /** The phone's device ids (IMEI/MEID); empty without the phone-state permission. */
    public static List getDeviceIdList(Context context) {
        // Holds at most one id. The list stays empty when the service is missing, reports no id,
        // or refuses access.
        List ids = new ArrayList();
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager == null ? null : manager.getDeviceId();
            if (id != null && !id.isEmpty()) {
                ids.add(id);
            }
        } catch (SecurityException e) {
            // A refused read is only logged, so callers always get a list and never an exception.
            Log2.warn("DeviceInfo", "no permission to read the device id", e);
        }
        return ids;
    }

    /**
     * Null when Wi-Fi gives no connection info.
     */
    public static String getMacAddress(EngineContext engineContext) {
        return WifiUtil.getMacAddress(engineContext.getContext());
    }
}
