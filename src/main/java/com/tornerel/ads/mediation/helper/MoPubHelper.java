/*
 * Wraps the MoPub SDK for the adapters. init starts the SDK with the ad unit id from the adapter
 * extras and, when it finishes, calls every listener queued through registerInitListener;
 * listeners registered after the SDK reports initialised are called at once. updateConsent pushes
 * the app-wide GDPR flag into MoPub's personal info manager, and the two getAdError overloads map
 * standard and native error codes onto AdError. fillNativeAdLayout copies a loaded native ad,
 * through the NativeAdData snapshot, into the shared NativeAdLayout views.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.common.util.Drawables;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.VideoNativeAd;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoPubHelper {
    private static final String TAG = "MoPubHelper";
    private static final String KEY_ADUNIT_ID = "adunit_id";

    /**
     * Listeners waiting for SDK init. The list is created lazily, guarded by the class lock, and
     * cleared after each delivery, so each queued registration is called once.
     */
    private static List<SdkInitializationListener> mInitListenerList;

    public static String getAdUnitId(Map<String, String> networkCustomParams) {
        String adUnitId = networkCustomParams.get(KEY_ADUNIT_ID);
        LogUtil.d(TAG, KEY_ADUNIT_ID + ": " + adUnitId);
        return adUnitId;
    }

    public static void init(Context context, Map<String, String> adapterExtras) {
        // Returns at once when MoPub reports the SDK initialised. An empty ad unit id also leaves
        // the SDK uninitialised, so queued listeners keep waiting for a later init.
        if (MoPub.isSdkInitialized()) {
            return;
        }

        String adUnitId = getAdUnitId(adapterExtras);
        if (!TextUtils.isEmpty(adUnitId)) {
            // The anonymous listener sends completion to reportInitFinished, which empties the
            // queue.
            MoPub.initializeSdk(context, getSdkConfiguration(adUnitId), new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    LogUtil.d(TAG, "onInitializationFinished");
                    reportInitFinished();
                }
            });
            // The browser agent is set right after initialisation starts, and only when an ad unit
            // id was present.
            MoPub.setBrowserAgent(MoPub.BrowserAgent.NATIVE);
        }
    }

    /**
     * Shares the class lock with registerInitListener, so a registration cannot run between the
     * delivery loop and the clear.
     */
    private synchronized static void reportInitFinished() {
        if (mInitListenerList != null && !mInitListenerList.isEmpty()) {
            for (SdkInitializationListener listener : mInitListenerList) {
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
            mInitListenerList.clear();
        }
    }

    public static synchronized void registerInitListener(SdkInitializationListener listener) {
        if (listener == null) {
            return;
        }
        // An SDK that is already initialised calls the listener synchronously on the caller's
        // thread instead of queuing it.
        if (MoPub.isSdkInitialized()) {
            listener.onInitializationFinished();
            return;
        }
        if (mInitListenerList == null) {
            mInitListenerList = new ArrayList<>();
        }
        // Duplicates are detected with equals, so the same listener registered twice before init
        // is called back once.
        if (!mInitListenerList.contains(listener)) {
            mInitListenerList.add(listener);
        }
    }

    public static SdkConfiguration getSdkConfiguration(String adUnitId) {
        Bundle bundle = new Bundle();
        if (!TorneRelAds.getDefault().isGdprConsent()) {
            bundle.putString("npa", "1");
        }

        // The configuration carries the ad unit id, mediation settings with no arguments and the
        // DEBUG log level.
        return new SdkConfiguration.Builder(adUnitId)
                .withMediationSettings()
                .withLogLevel(MoPubLog.LogLevel.DEBUG)
                .build();
    }

    /**
     * Does nothing when MoPub returns no personal info manager. Otherwise it grants consent when
     * the global flag is true and revokes it when false, so call it after each change of the flag.
     */
    public static void updateConsent() {
        PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
        if (personalInformationManager != null) {
            if (TorneRelAds.getDefault().isGdprConsent()) {
                personalInformationManager.grantConsent();
            } else {
                personalInformationManager.revokeConsent();
            }
        }
    }

    public static AdError getAdError(MoPubErrorCode errorCode) {
        AdError adError;
        if (errorCode != null) {
            // NO_FILL and NETWORK_NO_FILL both become NO_FILL, WARMUP counts as an invalid
            // request, and unlisted codes fall to INTERNAL_ERROR; every non-null code also carries
            // its int code and name.
            switch (errorCode) {
                case NO_FILL:
                case NETWORK_NO_FILL:
                    adError = AdError.NO_FILL();
                    break;
                case NO_CONNECTION:
                case SERVER_ERROR:
                    adError = AdError.NETWORK_ERROR();
                    break;
                case NETWORK_TIMEOUT:
                    adError = AdError.TIMEOUT();
                    break;
                case WARMUP:
                    adError = AdError.INVALID_REQUEST();
                    break;
                default:
                    adError = AdError.INTERNAL_ERROR();
            }
            adError.appendError(errorCode.getIntCode(), errorCode.toString());
        } else {
            adError = AdError.INTERNAL_ERROR();
            adError.appendError("MoPub AdError Is Null");
        }
        return adError;
    }

    public static AdError getAdError(NativeErrorCode nativeErrorCode) {
        AdError adError;
        if (nativeErrorCode != null) {
            // Native codes use the same categories: empty responses count as no fill, and adapter
            // configuration or lookup failures and bad request URLs count as invalid requests.
            switch (nativeErrorCode) {
                case EMPTY_AD_RESPONSE:
                case NETWORK_NO_FILL:
                    adError = AdError.NO_FILL();
                    break;
                case CONNECTION_ERROR:
                    adError = AdError.NETWORK_ERROR();
                    break;
                case NETWORK_INVALID_REQUEST:
                case INVALID_REQUEST_URL:
                case NATIVE_ADAPTER_CONFIGURATION_ERROR:
                case NATIVE_ADAPTER_NOT_FOUND:
                    adError = AdError.INVALID_REQUEST();
                    break;
                case NETWORK_TIMEOUT:
                    adError = AdError.TIMEOUT();
                    break;
                default:
                    adError = AdError.INTERNAL_ERROR();
                    break;
            }
            adError.appendError(nativeErrorCode.getIntCode(), nativeErrorCode.toString());
        } else {
            adError = AdError.INTERNAL_ERROR();
            adError.appendError("MoPubNative AdError Is Null");
        }
        return adError;
    }

    public static View fillNativeAdLayout(@NonNull NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        // Prepare the ad for view binding.
        nativeAd.prepare(nativeAdLayout.getRootLayout());

        // Bind ad to view
        BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
        NativeAdData nativeAdData = new NativeAdData(baseNativeAd);
        nativeAdLayout.setTitle(nativeAdData.getTitle());
        nativeAdLayout.setBody(nativeAdData.getText());
        nativeAdLayout.setCallToAction(nativeAdData.getCallToAction());
        Context context = nativeAdLayout.getRootLayout().getContext();
        // Static ads get their main image URL as media. Video ads get a new MediaLayout that the
        // video ad renders into, and any other ad type gets no media.
        if (baseNativeAd instanceof StaticNativeAd) {
            nativeAdLayout.setMedia(nativeAdData.getMainImageUrl());
        } else if (baseNativeAd instanceof VideoNativeAd) {
            MediaLayout mediaView = new MediaLayout(context);
            nativeAdLayout.setMediaView(mediaView);
            VideoNativeAd videoNativeAd = (VideoNativeAd) baseNativeAd;
            videoNativeAd.render(mediaView);
        }
        nativeAdLayout.setIcon(nativeAdData.getIconImageUrl());
        // The AdChoices icon is added at 16 dp square only when the layout has a container for it.
        // It shows the ad's privacy icon URL when one is present and MoPub's bundled privacy
        // drawable otherwise.
        if (nativeAdLayout.hasAdChoicesLayout()) {
            ImageView iconsImageView = new ImageView(context);
            iconsImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            nativeAdLayout.getAdChoicesLayout().addView(iconsImageView, ScreenUtil.dp2px(context, 16), ScreenUtil.dp2px(context, 16));
            nativeAdLayout.getAdChoicesLayout().setVisibility(View.VISIBLE);
            String adChoicesImageUrl = nativeAdData.getPrivacyImageUrl();
            if (!TextUtils.isEmpty(adChoicesImageUrl)) {
                NativeAdLayout.loadImage(adChoicesImageUrl, iconsImageView);
            } else {
                // for mopub_privacy_icon
                iconsImageView.setImageDrawable(Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(context));
            }
            final String adChoicesClickDestinationUrl = nativeAdData.getPrivacyClickThroughUrl();
            // A click handler is attached only when a privacy click-through URL exists, and the
            // handler resolves that URL through UrlHandler with the listed actions at click time.
            if (!TextUtils.isEmpty(adChoicesClickDestinationUrl)) {
                nativeAdLayout.getAdChoicesLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlHandler urlHandler = new UrlHandler.Builder().withSupportedUrlActions(
                                UrlAction.IGNORE_ABOUT_SCHEME,
                                UrlAction.OPEN_NATIVE_BROWSER,
                                UrlAction.OPEN_IN_APP_BROWSER,
                                UrlAction.HANDLE_SHARE_TWEET,
                                UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                                UrlAction.FOLLOW_DEEP_LINK).build();
                        urlHandler.handleUrl(context, adChoicesClickDestinationUrl);
                    }
                });
            }
        }
        Double rating = nativeAdData.getRating();
        // The video branch of NativeAdData never sets a rating, so video ads, like static ads
        // without a star rating, show 0.
        nativeAdLayout.setRating(rating != null ? rating : 0);
        return nativeAdLayout.getRootLayout();
    }

    /**
     * Collects the fields shared by StaticNativeAd and VideoNativeAd into one read-only object;
     * for any other BaseNativeAd subtype, or null, every field stays null.
     */
    public static class NativeAdData {
        private String mTitle;
        private String mText;
        private String mCallToAction;
        private String mMainImageUrl;
        private String mIconImageUrl;
        private String mPrivacyImageUrl;
        private String mPrivacyClickThroughUrl;
        private Double mRating;

        public NativeAdData(BaseNativeAd baseNativeAd) {
            // Both branches read the same getters; only the static branch reads the star rating.
            if (baseNativeAd instanceof StaticNativeAd) {
                StaticNativeAd nativeAd = (StaticNativeAd) baseNativeAd;
                mTitle = nativeAd.getTitle();
                mText = nativeAd.getText();
                mCallToAction = nativeAd.getCallToAction();
                mMainImageUrl = nativeAd.getMainImageUrl();
                mIconImageUrl = nativeAd.getIconImageUrl();
                mPrivacyImageUrl = nativeAd.getPrivacyInformationIconImageUrl();
                mPrivacyClickThroughUrl = nativeAd.getPrivacyInformationIconClickThroughUrl();
                mRating = nativeAd.getStarRating();
            } else if (baseNativeAd instanceof VideoNativeAd) {
                VideoNativeAd videoNativeAd = (VideoNativeAd) baseNativeAd;
                mTitle = videoNativeAd.getTitle();
                mText = videoNativeAd.getText();
                mCallToAction = videoNativeAd.getCallToAction();
                mMainImageUrl = videoNativeAd.getMainImageUrl();
                mIconImageUrl = videoNativeAd.getIconImageUrl();
                mPrivacyImageUrl = videoNativeAd.getPrivacyInformationIconImageUrl();
                mPrivacyClickThroughUrl = videoNativeAd.getPrivacyInformationIconClickThroughUrl();
            }
        }

        public String getTitle() {
            return mTitle;
        }

        public String getText() {
            return mText;
        }

        public String getCallToAction() {
            return mCallToAction;
        }

        public String getMainImageUrl() {
            return mMainImageUrl;
        }

        public String getIconImageUrl() {
            return mIconImageUrl;
        }

        public String getPrivacyImageUrl() {
            return mPrivacyImageUrl;
        }

        public String getPrivacyClickThroughUrl() {
            return mPrivacyClickThroughUrl;
        }

        public Double getRating() {
            return mRating;
        }
    }
}
