/*
 * Stand-in for the xinmei/Kika ad SDK (com.xinmei.adsdk.nativeads): NativeAd, the public name of
 * the loaded ad b, made from the ad a test or a try handed to StubAds.KIKA.
 */
package com.xinmei.adsdk.nativeads;

import java.util.Map;

import stubs.ads.StubAds;

public class NativeAd extends b {
    public NativeAd(String oid, StubAds.Ad ad) {
        super(oid, ad);
    }

    public String getIcon() {
        return i();
    }

    public Map<String, String> getCreatives() {
        return f();
    }
}
