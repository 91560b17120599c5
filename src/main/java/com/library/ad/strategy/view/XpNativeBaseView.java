/*
 * Base layout for XP native ads, plus a helper that rewrites a market download URL so that it
 * carries a given utm_content value.
 */
package com.library.ad.strategy.view;

import com.ixtetec.xp.model.NativeAd;
import com.library.ad.core.AdLayout;
import com.library.ad.log.AdUtils;

public abstract class XpNativeBaseView extends AdLayout<NativeAd> {

    protected XpNativeBaseView() {
        super(null, null);
    }

    public static void appendUtmContent(NativeAd ad, String content) {
        String dUrl = ad.getDownloadURL();
        AdUtils.logInfo("dUrl:" + dUrl);

        if (dUrl == null) {
            return;
        }
        if (!dUrl.startsWith("market://")) {
            return;
        }

        if (dUrl.contains("utm_content")) {
            int index = dUrl.indexOf("utm_content");
            dUrl = dUrl.substring(0, index - 1);
        }
        dUrl += "&utm_content=" + content;

        AdUtils.logInfo("dUrl:" + dUrl);
        ad.setDownloadURL(dUrl);
    }

}
