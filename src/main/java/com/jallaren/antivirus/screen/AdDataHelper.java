package com.jallaren.antivirus.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixtetec.xp.NativeSdk;
import com.ixtetec.xp.model.NativeAd;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.AppPreferences;
import com.telromex.antivirus.R;

/**
 * The encyclopedia page's ad helpers that no newer class holds (the others moved to CommonMethod,
 * FeaturePreferences, DisplayUtil and AppInstallMonitor).
 */
public class AdDataHelper {

    /** The trending-search box is a sponsored slot: members, who see no ads, don't get it. */
    public static boolean isSearchBoxEnabled(Context context) {
        return !AppPreferences.isInAppMember(context);
    }

    /** Facebook's native ads fill only where the Facebook app is installed. */
    public static boolean shouldUseFacebookAd(Context context) {
        // This is the package name of the Facebook app.
        return CommonMethod.isPackageInstalled(context, "com.facebook.katana");
    }

    /** Nothing to prepare: the detail page builds its own views. */
    public static void prepareDetailView(Context context) {
    }

    /** A card showing a cross-promotion ad, its taps handed to the SDK. */
    public static View createXpAdView(NativeAd ad, Activity activity) {
        // With no parent, the root's layout params are dropped; the caller adds the returned view.
        View view = View.inflate(activity, R.layout.ad_nqad_xp_normal, null);
        ((TextView) view.findViewById(R.id.native_ad_headline)).setText(ad.getTitle());
        ((TextView) view.findViewById(R.id.native_ad_body)).setText(ad.getAppDescription());
        ((TextView) view.findViewById(R.id.native_ad_call_to_action)).setText(ad.getButtonWord());
        // Registered after the texts are set, so the SDK handles taps on the whole card.
        NativeSdk.registerViewForInteraction(view, ad);
        return view;
    }
}
