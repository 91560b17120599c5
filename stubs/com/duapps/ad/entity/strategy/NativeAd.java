/*
 * Stand-in for the DU ad SDK (com.duapps.ad.entity.strategy.NativeAd): the ad a request filled,
 * as a test or a try hands it to DuNativeAd.setNextAd.
 */
package com.duapps.ad.entity.strategy;

public class NativeAd {

    private final String title;
    private final String shortDesc;
    private final String callToAction;
    private final String iconUrl;
    private final String imageUrl;
    private final int adChannelType;

    public NativeAd(String title, String shortDesc, String callToAction, String iconUrl, String imageUrl,
                    int adChannelType) {
        this.title = title;
        this.shortDesc = shortDesc;
        this.callToAction = callToAction;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.adChannelType = adChannelType;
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
}
