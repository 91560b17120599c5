/*
 * Sends analytics events when a Facebook ad is clicked, labelling each event with the ad's
 * position number and an action name; load and error callbacks do nothing. The two-argument
 * constructor leaves category null, which selects the default click category in onAdClicked.
 */
package com.jallaren.antivirus.ad;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.analytics.EventTracker;

public class FaceBookAdListener implements AdListener {
    /**
     * Passed to EventTracker.getAdLabel to build the event label.
     */
    private int num;
    private String action;
    private String category;
    public FaceBookAdListener(int num, String action) {
        this.num = num;
        this.action = action;
    }

    /**
     * With this constructor, clicks are tracked under the given category and also send the
     * uninstall-reminder event.
     */
    public FaceBookAdListener(int num, String action, String category) {
        this.num = num;
        this.action = action;
        this.category = category;
    }

    @Override
    public void onError(Ad ad, AdError error) {

    }
    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {
        // With a category, the label is the ad's position and a fixed uninstall-reminder
        // event is sent; otherwise the action itself is sent as the second event.
        if (category != null) {
            EventTracker.trackEvent(category, action, EventTracker.getAdLabel(num), null);
            EventTracker.trackEvent(CrashApplication.getInstance().getApplicationContext(), "Uninstall Reminder FB Ad Click", null);
        } else {
            EventTracker.trackEvent("FB Ad Clicks", action, EventTracker.getAdLabel(num), null);
            EventTracker.trackEvent(CrashApplication.getInstance().getApplicationContext(), action, null);
        }
    }
}
