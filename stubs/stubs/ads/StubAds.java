/*
 * Shared by the ad SDK stand-ins in stubs/ (Google Mobile Ads, Facebook Audience Network and the
 * others): the ads a test or a try hands them. No network is ever reached: a stand-in fills a
 * request only with the ad handed to its network beforehand, else it answers no-fill.
 */
package stubs.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public final class StubAds {
    public static final String ADMOB = "admob";
    public static final String FACEBOOK = "facebook";
    public static final String INMOBI = "inmobi";
    public static final String MOPUB = "mopub";
    public static final String APPLOVIN = "applovin";
    public static final String KIKA = "kika";

    /** One ad: its texts and a plain placeholder image (a solid colour). */
    public static final class Ad {
        public final String title;
        public final String body;
        public final String callToAction;
        public final int imageColor;

        public Ad(String title, String body, String callToAction) {
            this(title, body, callToAction, Color.LTGRAY);
        }

        public Ad(String title, String body, String callToAction, int imageColor) {
            this.title = title;
            this.body = body;
            this.callToAction = callToAction;
            this.imageColor = imageColor;
        }

        public Drawable image() {
            return new ColorDrawable(imageColor);
        }

        /** A URI naming the placeholder, for SDK calls that hand out image URLs. */
        public Uri imageUri() {
            return Uri.parse("stub://image/" + Integer.toHexString(imageColor));
        }
    }

    private static final Map<String, Deque<Ad>> NEXT = new HashMap<>();

    private StubAds() {
    }

    /** Hands {@code ad} to the next request of {@code network}. */
    public static synchronized void setNextAd(String network, Ad ad) {
        NEXT.computeIfAbsent(network, k -> new ArrayDeque<>()).add(ad);
    }

    /** The ad handed to {@code network}, or null (no fill); each ad fills one request. */
    public static synchronized Ad take(String network) {
        Deque<Ad> ads = NEXT.get(network);
        return ads == null ? null : ads.poll();
    }

    /**
     * Answers one request of {@code network} on the main thread, as the SDKs do: with the ad
     * handed to it, else with no-fill.
     */
    public static void request(String network, Fill onFill, Runnable onNoFill) {
        Ad ad = take(network);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                onFill.fill(ad);
            } else {
                onNoFill.run();
            }
        });
    }

    public interface Fill {
        void fill(Ad ad);
    }

    /** The placeholder drawable named by {@link Ad#imageUri()}, or null for any other URL. */
    public static Drawable imageFor(String uri) {
        String prefix = "stub://image/";
        if (uri == null || !uri.startsWith(prefix)) {
            return null;
        }
        return new ColorDrawable((int) Long.parseLong(uri.substring(prefix.length()), 16));
    }

    /** Forgets every ad handed and not yet taken. */
    public static synchronized void clear() {
        NEXT.clear();
    }
}
