/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads):  VideoNativeAd (handed ads are static,
 * so none is made).
 */
package com.mopub.nativeads;

public abstract class VideoNativeAd extends BaseNativeAd {
    public abstract String getTitle();

    public abstract String getText();

    public abstract String getCallToAction();

    public abstract String getMainImageUrl();

    public abstract String getIconImageUrl();

    public abstract String getPrivacyInformationIconImageUrl();

    public abstract String getPrivacyInformationIconClickThroughUrl();

    public abstract void render(MediaLayout mediaLayout);
}
