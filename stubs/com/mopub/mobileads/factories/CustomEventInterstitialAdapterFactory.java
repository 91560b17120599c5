/*
 * Stand-in for the MoPub SDK (com.mopub.mobileads.factories): CustomEventInterstitialAdapterFactory,
 * under the names the app calls (a: the instance every adapter is made through, and its maker).
 */
package com.mopub.mobileads.factories;

import com.mopub.common.AdReport;
import com.mopub.mobileads.CustomEventInterstitialAdapter;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Map;

public class CustomEventInterstitialAdapterFactory {
    protected static CustomEventInterstitialAdapterFactory a = new CustomEventInterstitialAdapterFactory();

    public static CustomEventInterstitialAdapter create(MoPubInterstitial interstitial, String className,
            Map<String, String> serverExtras, long broadcastIdentifier, AdReport adReport) {
        return a.a(interstitial, className, serverExtras, broadcastIdentifier, adReport);
    }

    protected CustomEventInterstitialAdapter a(MoPubInterstitial interstitial, String className,
            Map<String, String> serverExtras, long broadcastIdentifier, AdReport adReport) {
        return new CustomEventInterstitialAdapter(interstitial, className, serverExtras, broadcastIdentifier, adReport);
    }
}
