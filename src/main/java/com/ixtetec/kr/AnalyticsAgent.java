/*
 * Static public entry point for the SDK: session, user, event, message and version calls go to
 * AnalyticsAgentImp, each inside a try/catch that logs any Exception rather than letting it reach
 * the caller. Attribution values (referrer, platform ID, partner, sub-channel, uid, session key)
 * are stored as strings in SdkPreferences through the private setKeyValue/getValue pair, each
 * under its own fixed key. Each getter falls back to a default when its key has never been
 * written. The version name and app id are read through utility classes rather than from
 * preferences.
 */
package com.ixtetec.kr;

import android.content.Context;

import com.ixtetec.common.util.PackageUtils;
import com.ixtetec.kr.common.SdkPreferences;
import com.ixtetec.kr.common.util.LogUtil;
import com.ixtetec.kr.common.util.Utils;
import com.ixtetec.kr.view.DialogViewAttribute;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class AnalyticsAgent {

    /**
     * Returned by getPlatformID until setPlatformID has stored a value.
     */
    private static final String DEFAULT_PLATFORM_ID = "351";

    private static final String DEFAULT_PARTNER = "0";

    private static final String DEFAULT_SUB_CHANNEL = "";

    private static final String DEFAULT_UID = "";

    private static final String DEFAULT_SESSION_KEY = "";

    public static void onStartSession(Context context) {
        try {
            AnalyticsAgentImp.onStartSession(context);
        } catch (Exception e) {
            // Only logged, so a failing session start is invisible to the host app; the same
            // pattern repeats in every delegating method below.
            LogUtil.w(e);
        }
    }

    public static void onEndSession(Context context) {
        try {
            AnalyticsAgentImp.onEndSession(context);
        } catch (Exception e) {
            LogUtil.w(e);
        }
    }

    public static void onSubscribeUser(Context context) {
        try {
            AnalyticsAgentImp.onSubscribeUser(context);
        } catch (Exception e) {
            LogUtil.w(e);
        }
    }

    public static void onNewUser(Context context) {
        try {
            AnalyticsAgentImp.onNewUser(context);
        } catch (Exception e) {
            LogUtil.w(e);
        }
    }

    public static void uploadMessage(Context context, String... messages) {
        try {
            AnalyticsAgentImp.uploadMessage(context, messages);
        } catch (Exception e) {
            LogUtil.w(e);
        }
    }

    public static void logEvent(Context context, String categoryId, String eventTag) {
        try {
            AnalyticsAgentImp.logEvent(context, categoryId, eventTag);
        } catch (Exception e) {
            LogUtil.w(e);
        }
    }

    public static void checkNewVersion(Context context) {
        try {
            AnalyticsAgentImp.checkNewVersion(context);
        } catch (Exception e) {
            LogUtil.w(e);
        }
    }

    public static void forceNewVersion(Context context) {
        // Passes a null attribute, leaving it to the dialog manager to choose its own appearance.
        AnalyticsAgent.forceNewVersion(context, null);
    }

    public static void forceNewVersion(Context context, DialogViewAttribute attribute) {
        try {
            AnalyticsAgentImp.forceNewVersion(context, attribute);
        } catch (Exception e) {
            LogUtil.w(e);
        }
    }

    public static void setReferrer(Context context, String referrer) {
        // Normalise the referrer to a single level of URL encoding
        try {
            // Decoding and then encoding gives one result whether the input was raw or already
            // encoded, e.g. both "a b" and "a%20b" decode to "a b" and are stored as "a+b".
            referrer = URLDecoder.decode(referrer, "UTF-8");
            referrer = URLEncoder.encode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException | RuntimeException e) {
            LogUtil.w(e);
        }
        // Runs even after an exception. The value saved is whatever referrer held at that point:
        // the raw input if decoding threw, including a null input, or the decoded text if encoding
        // threw.
        AnalyticsAgent.setKeyValue(context, "00008", referrer);
    }

    public static String getReferrer(Context context) {
        // Returns "" until setReferrer has run.
        return getValue(context, "00008", "");
    }

    public static void setPlatformID(Context context, String platformID) {
        AnalyticsAgent.setKeyValue(context, "00002", platformID);
    }

    public static String getPlatformID(Context context) {
        return getValue(context, "00002", DEFAULT_PLATFORM_ID);
    }

    public static String getVersionName(Context context) {
        return PackageUtils.getVersionName(context);
    }

    public static void setPartner(Context context, String partner) {
        AnalyticsAgent.setKeyValue(context, "00004", partner);
    }

    public static String getPartner(Context context) {
        return getValue(context, "00004", DEFAULT_PARTNER);
    }

    public static void setSubChannel(Context context, String subChannel) {
        AnalyticsAgent.setKeyValue(context, "00006", subChannel);
    }

    public static String getSubChannel(Context context) {
        return getValue(context, "00006", DEFAULT_SUB_CHANNEL);
    }

    public static String getAppId(Context context) {
        return Utils.getAppId(context);
    }

    public static void setUid(Context context, String uid) {
        AnalyticsAgent.setKeyValue(context, "00012", uid);
    }

    public static String getUid(Context context) {
        return getValue(context, "00012", DEFAULT_UID);
    }

    public static void setSessionKey(Context context, String key) {
        AnalyticsAgent.setKeyValue(context, "00013", key);
    }

    public static String getSessionKey(Context context) {
        return getValue(context, "00013", DEFAULT_SESSION_KEY);
    }

    /**
     * A setter and its getter are linked only by passing the same key string here, so the two
     * literals must stay equal.
     */
    private static void setKeyValue(Context context, String key, String value) {
        SdkPreferences pref = SdkPreferences.getInstance(context);
        pref.setString(key, value);
    }

    private static String getValue(Context context, String key, String defValue) {
        SdkPreferences pref = SdkPreferences.getInstance(context);
        // defValue comes back only when the key is absent; a stored null or empty string is
        // returned as stored.
        return pref.getString(key, defValue);
    }
}
