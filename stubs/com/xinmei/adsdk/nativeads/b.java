/*
 * Stand-in for the xinmei/Kika ad SDK (com.xinmei.adsdk.nativeads, names as the app calls them):
 * b, one loaded native ad, made from the ad a test or a try handed to StubAds.KIKA.
 */
package com.xinmei.adsdk.nativeads;

import java.util.Collections;
import java.util.Map;

import stubs.ads.StubAds;

public class b {
    /** The ad key it was loaded for (stand-in only). */
    public final String oid;
    private final StubAds.Ad ad;

    public b(String oid, StubAds.Ad ad) {
        this.oid = oid;
        this.ad = ad;
    }

    /** The title. */
    public String p() {
        return ad.title;
    }

    /** The description. */
    public String h() {
        return ad.body;
    }

    /** The call to action. */
    public String e() {
        return ad.callToAction;
    }

    /** The icon URL. */
    public String i() {
        return ad.imageUri().toString();
    }

    /** The creatives by size, e.g. "1200x628" to the image URL. */
    public Map<String, String> f() {
        return Collections.singletonMap("1200x628", ad.imageUri().toString());
    }

    /** The category; handed ads have none. */
    public String b() {
        return null;
    }

    /** The ad URL; handed ads have none. */
    public String d() {
        return null;
    }

    /** The market URL; handed ads have none. */
    public String l() {
        return null;
    }

    /** The impression URL; handed ads have none. */
    public String k() {
        return null;
    }

    /** The click type; handed ads have none. */
    public String c() {
        return null;
    }
}
