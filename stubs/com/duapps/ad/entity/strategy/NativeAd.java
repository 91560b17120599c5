/*
 * Stand-in for the DU ad SDK (com.duapps.ad.entity.strategy.NativeAd): the ad a request filled,
 * as a test or a try hands it to DuNativeAd.setNextAd.
 */
package com.duapps.ad.entity.strategy;

public class NativeAd {

    /** Channel types of ads that another network fills. */
    public static final int CHANNEL_FACEBOOK = 2;
    public static final int CHANNEL_ADMOB_NATIVE = 9;
    public static final int CHANNEL_ADMOB_BANNER = 10;

    private final String title;
    private final String shortDesc;
    private final String callToAction;
    private final String iconUrl;
    private final String imageUrl;
    private final int adChannelType;
    private final Object realData;

    public NativeAd(String title, String shortDesc, String callToAction, String iconUrl, String imageUrl,
                    int adChannelType) {
        this(title, shortDesc, callToAction, iconUrl, imageUrl, adChannelType, null);
    }

    /** An ad another network filled: realData is that network's ad (AdMob or Facebook). */
    public NativeAd(String title, String shortDesc, String callToAction, String iconUrl, String imageUrl,
                    int adChannelType, Object realData) {
        this.title = title;
        this.shortDesc = shortDesc;
        this.callToAction = callToAction;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.adChannelType = adChannelType;
        this.realData = realData;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getAdChannelType() {
        return adChannelType;
    }

    /** The filling network's ad, null for the DU network's own. */
    public Object getRealData() {
        return realData;
    }

    /** The network that filled the ad, as its channel type. */
    public int getAdSource() {
        return adChannelType;
    }
}
