/*
 * Connects the mediation layer to the exchange SDK. init reads the RTB token, publisher name and
 * domain from the adapter extras and passes them to DspMob together with the global app id and
 * test-mode flag. getAdError maps exchange error codes onto AdError categories.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.exchange.DspMob;
import com.tornerel.ads.exchange.ExchangeAdError;

import java.util.Map;

public class DspHelper {

    private static final String KEY_RTB_TOKEN = "rtb_token";
    private static final String KEY_RTB_PUB_NAME = "rtb_pub_name";
    private static final String KEY_RTB_DOMAIN = "rtb_domain";

    public static void init(Context context, Map<String, String> adapterExtras) {
        // When there are no extras, DspMob is still initialised, with empty strings for all three
        // RTB values; keys missing from a non-null map are passed on as null.
        if (adapterExtras != null) {
            String token = adapterExtras.get(KEY_RTB_TOKEN);
            String pubName = adapterExtras.get(KEY_RTB_PUB_NAME);
            String domain = adapterExtras.get(KEY_RTB_DOMAIN);
            DspMob.init(context, TorneRelAds.getDefault().getAppId(), token, pubName, domain);
        } else {
            DspMob.init(context, TorneRelAds.getDefault().getAppId(), "", "", "");
        }
        // Test mode is copied from the global flag on every init call, after DspMob.init.
        DspMob.setTestMode(TorneRelAds.isTestMode());
    }

    public static AdError getAdError(ExchangeAdError exchangeAdError) {
        // Codes 0 to 4 map one to one onto internal, invalid request, network, no fill and
        // timeout. Any other code falls back to internal error, and every branch keeps the
        // exchange code and message.
        switch (exchangeAdError.getCode()) {
            case 0:
                return AdError.INTERNAL_ERROR().appendError(exchangeAdError.getCode(), exchangeAdError.getMessage());
            case 1:
                return AdError.INVALID_REQUEST().appendError(exchangeAdError.getCode(), exchangeAdError.getMessage());
            case 2:
                return AdError.NETWORK_ERROR().appendError(exchangeAdError.getCode(), exchangeAdError.getMessage());
            case 3:
                return AdError.NO_FILL().appendError(exchangeAdError.getCode(), exchangeAdError.getMessage());
            case 4:
                return AdError.TIMEOUT().appendError(exchangeAdError.getCode(), exchangeAdError.getMessage());
            default:
                return AdError.INTERNAL_ERROR().appendError(exchangeAdError.getCode(), exchangeAdError.getMessage());
        }
    }
}
