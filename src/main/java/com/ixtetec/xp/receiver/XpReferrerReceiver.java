/*
 * Turns an install referrer broadcast into a stored install event. onReceive URL-decodes the
 * "referrer" extra and, only for the install-referrer action, reads utm_campaign and utm_source
 * from it with getValueFromReferrer. When the campaign value is non-empty, it inserts one event
 * row keyed by that campaign, this app's package name and the source, and then starts SdkService.
 * Any exception is logged and swallowed, so the broadcast itself never fails.
 */
package com.ixtetec.xp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtetec.xp.SdkService;
import com.ixtetec.xp.common.db.EventDBAdapter;
import com.ixtetec.xp.common.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Receives the Google Play install referrer, records an install event for the
 * campaign it names and starts the SDK service.
 */
public class XpReferrerReceiver extends BroadcastReceiver
{
    static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";

    /**
     * Splits on "&" and returns the value of the first pair whose name equals key, or null if none
     * matches. For "utm_source=a&utm_campaign=b" with key utm_campaign it returns "b". Pairs such
     * as "k=v=w" or "k=" do not split into exactly two parts, so they are skipped.
     */
    private String getValueFromReferrer(String referrer, String key)
    {
        String value = null;
        String[] params = referrer.split("&");
        for (String param : params)
        {
            String[] subParams = param.split("=");
            if (subParams.length == 2)
            {
                if (key.equals(subParams[0]))
                {
                    value = subParams[1];
                    break;
                }
            }
        }
        return value;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            String referrer = intent.getStringExtra("referrer");
            if (null != referrer)
            {
                try
                {
                    // Decoding happens before the split, so encoded separators such as %26 and %3D
                    // also divide pairs. On a malformed escape the assignment never happens and
                    // the raw string is kept.
                    referrer = URLDecoder.decode(referrer, "UTF-8");
                }
                catch (UnsupportedEncodingException | IllegalArgumentException e)
                {
                    LogUtil.i(e);
                }
            }

            // Logged for every broadcast, including ones whose action is not the install referrer.
            LogUtil.i("referrer:" + referrer);

            if (INSTALL_ACTION.equals(intent.getAction()))
            {
                if (null != referrer)
                {
                    String campaignId = getValueFromReferrer(referrer, "utm_campaign");	
                    String appId = getValueFromReferrer(referrer, "utm_source");
                    LogUtil.i("campaignId from Referrer:" + campaignId);
                    LogUtil.i("appId from Referrer:" + appId);

                    // An absent or empty campaign means no event row is written and the service is
                    // not started.
                    if ((null != campaignId) && (!campaignId.equals("")))
                    {
                        EventDBAdapter eventDB = new EventDBAdapter(context);
                        int eventSrl = -1;
                        
                        LogUtil.i("apk installation monitored===" + context.getPackageName());
                        eventDB.insertEvent(campaignId, eventSrl, 3, 0, context.getPackageName(), appId, "", "", null);

                        context.startService(SdkService.getIntent(context, 1));
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.i(e);
        }
    }
}
