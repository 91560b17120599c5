/*
 * Handles the Play Store install-referrer broadcast. onReceive stores the raw referrer string
 * through AnalyticsAgent, then stores the utm_source value that handlerReferrer extracts as the
 * sub-channel.
 */
package com.ixtetec.kr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtetec.kr.AnalyticsAgent;
import com.ixtetec.kr.common.util.LogUtil;

import java.net.URLDecoder;

public class KrReferrerReceiver extends BroadcastReceiver {

    static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";

    /**
     * URL-decodes the referrer, splits it on "&" and returns the text between the first and second
     * "=" of the first pair that contains "utm_source". For example,
     * "utm_source%3Dabc%26utm_medium%3Dx" gives "abc". Any exception is caught and yields an empty
     * string, including the one thrown for "utm_source=" with no value.
     */
    private String handlerReferrer(String referrer) {
        String referrerValue = "";
        try {
            referrer = java.net.URLDecoder.decode(referrer, "UTF-8");
            LogUtil.d("referrer:" + referrer);
            String[] referrerArray = referrer.split("&");
            for (String str : referrerArray) {
                if (str.contains("=")) {
                    if (str.contains("utm_source")) {
                        referrerValue = str.split("=")[1];
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d(e.toString());
        }
        return referrerValue;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String referrer = intent.getStringExtra("referrer");
            if (INSTALL_ACTION.equals(intent.getAction())) {
                if (referrer == null || referrer.equals(""))
                    return;

                AnalyticsAgent.setReferrer(context, referrer);
                AnalyticsAgent.setSubChannel(context, handlerReferrer(referrer));
            }
        } catch (Exception e) {
            LogUtil.d(e.toString());
        }
    }

}
