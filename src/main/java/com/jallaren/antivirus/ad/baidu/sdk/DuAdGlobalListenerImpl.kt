/*
 * Handles ad SDK callbacks for two placements, the swipe screen and the weather screen. When an
 * AdMob ad loads for the weather placement inside DapWeatherActivity, it renders the ad itself
 * into that activity's ad container. A banner AdView is moved into the container, and a unified
 * native ad is wired to the activity's title, description, button and icon views with a new
 * MediaView. Show and click callbacks send pairs of analytics events named by placement and ad
 * type, and a swipe click also sets a static flag on MySwipeMainLayout. The onFbAdShow callback
 * connects the weather card's media view to its icon and the ad's source.
 */
package com.jallaren.antivirus.ad.baidu.sdk

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.calsalin.weather.DapWeatherActivity
import com.duapps.ad.DuAdGlobalListener
import com.duapps.ad.DuAdMediaView
import com.duapps.ad.DuNativeAd
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.library.ad.core.AdInfo
import com.jallaren.antivirus.ad.baidu.BaiduAdUtil
import com.jallaren.antivirus.analytics.EventTracker
import com.jallaren.antivirus.ui.MySwipeMainLayout
import com.jallaren.antivirus.util.LogUtil2
import com.telromex.antivirus.R

import com.nostra13.universalimageloader.core.ImageLoader

object DuAdGlobalListenerImpl : DuAdGlobalListener.Adapter() {

    /**
     * Only the weather placement is handled, and only when the ad's context is the
     * DapWeatherActivity itself, because the bind helpers look up views from that activity. Other
     * placements, contexts or channel types are left untouched, and false is returned on every
     * path.
     */
    override fun onAdmobLoaded(pid: Int, duNativeAd: DuNativeAd): Boolean {
        if (pid == BaiduAdUtil.AD_PLACE_WEATHER_ID) {
            val context = duNativeAd.context
            if (context is DapWeatherActivity) {
                // 9: AdMob 原生广告, 10: AdMob Banner 广告
                when (duNativeAd.adChannelType) {
                    9 -> {
                        bindWeatherAdmobUnified(context, duNativeAd)
                    }
                    10 -> {
                        bindWeatherAdmobBanner(context, duNativeAd)
                    }
                }
            }
        }
        return false
    }

    /**
     * Each impression sends two events: an "Ad Impressions" category/action pair and a named event
     * carrying an AdInfo that holds only the unit id. For example, the weather pid with adType 10
     * gives "ATF_Weather_Banner_AM_Show". Other pids or types send nothing.
     */
    override fun onAdmobShow(pid: Int, adView: View, duNativeAd: DuNativeAd, unitId: String, adType: Int): Boolean {
        if (pid == BaiduAdUtil.AD_PLACE_SWIPE_ID) {
            val adInfo = AdInfo()
            adInfo.unitId = unitId
            when (adType) {
                9 -> {
                    EventTracker.trackEvent("Ad Impressions", "ATF_Swipe_Native_AM_Show", null, null)
                    EventTracker.trackEvent("ATF_Swipe_Native_AM_Show", adInfo)
                }
                10 -> {
                    EventTracker.trackEvent("Ad Impressions", "ATF_Swipe_Banner_AM_Show", null, null)
                    EventTracker.trackEvent("ATF_Swipe_Banner_AM_Show", adInfo)
                }
            }

        } else if (pid == BaiduAdUtil.AD_PLACE_WEATHER_ID) {
            val adInfo = AdInfo()
            adInfo.unitId = unitId
            when (adType) {
                9 -> {
                    EventTracker.trackEvent("Ad Impressions", "ATF_Weather_Native_AM_Show", null, null)
                    EventTracker.trackEvent("ATF_Weather_Native_AM_Show", adInfo)
                }
                10 -> {
                    EventTracker.trackEvent("Ad Impressions", "ATF_Weather_Banner_AM_Show", null, null)
                    EventTracker.trackEvent("ATF_Weather_Banner_AM_Show", adInfo)
                }
            }
        }
        return false
    }

    /**
     * Mirrors onAdmobShow under the "Ad Clicks" category; duNativeAd is nullable and is not read
     * here.
     */
    override fun onAdmobClick(pid: Int, duNativeAd: DuNativeAd?, unitId: String, adType: Int) {
        if (pid == BaiduAdUtil.AD_PLACE_SWIPE_ID) {
            LogUtil2.log("CATEGORY", "swipe onAdmobClick")
            // This flag is set for every swipe click, before and regardless of the adType check.
            MySwipeMainLayout.isClicked = true
            val adInfo = AdInfo()
            adInfo.unitId = unitId
            when (adType) {
                9 -> {
                    EventTracker.trackEvent("Ad Clicks", "ATF_Swipe_Native_AM_Click", null, null)
                    EventTracker.trackEvent("ATF_Swipe_Native_AM_Click", adInfo)
                }
                10 -> {
                    EventTracker.trackEvent("Ad Clicks", "ATF_Swipe_Banner_AM_Click", null, null)
                    EventTracker.trackEvent("ATF_Swipe_Banner_AM_Click", adInfo)
                }
            }
        } else if (pid == BaiduAdUtil.AD_PLACE_WEATHER_ID) {
            val adInfo = AdInfo()
            adInfo.unitId = unitId
            when (adType) {
                9 -> {
                    EventTracker.trackEvent("Ad Clicks", "ATF_Weather_Native_AM_Click", null, null)
                    EventTracker.trackEvent("ATF_Weather_Native_AM_Click", adInfo)
                }
                10 -> {
                    EventTracker.trackEvent("Ad Clicks", "ATF_Weather_Banner_AM_Click", null, null)
                    EventTracker.trackEvent("ATF_Weather_Banner_AM_Click", adInfo)
                }
            }
        }
    }

    override fun onFbAdShow(pid: Int, adView: View?, duNativeAd: DuNativeAd?, unitId: String?): Boolean {
        // Binding needs a non-null adView that contains card_media_view. The icon is looked up
        // inside adView rather than the activity, and the superclass result is returned unchanged.
        if (pid == BaiduAdUtil.AD_PLACE_WEATHER_ID && adView != null) {
            val mediaView = adView.findViewById<DuAdMediaView>(R.id.card_media_view)
            if (mediaView != null) {
                val iconView = adView.findViewById<ImageView>(R.id.dap_weather_ad_icon_iv)
                mediaView.setIconView(iconView)
                mediaView.setNativeAd(duNativeAd?.realSource)
            }
        }
        return super.onFbAdShow(pid, adView, duNativeAd, unitId)
    }

    /**
     * AdMob Banner广告绑定
     *
     * @param activity 天气界面 Act
     * @param duNativeAd 广告bean
     * @return 是否成功
     */
    private fun bindWeatherAdmobBanner(activity: DapWeatherActivity, duNativeAd: DuNativeAd): Boolean {
        try {
            // A missing or non-RelativeLayout view makes this cast throw, and the catch turns that
            // into false.
            val adContainer = activity.findViewById<View>(R.id.dap_weather_layout_weather_ad) as RelativeLayout
            //单独处理AdMob 的bannerAd渲染
            adContainer.removeAllViews()
            // The background is cleared with the API 16 setter where available and with the
            // deprecated setter below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                adContainer.background = null
            } else {
                @Suppress("DEPRECATION")
                adContainer.setBackgroundDrawable(null)
            }

            val nativeAd = duNativeAd.realSource?.realData
            // If realData is null or not an AdView, bannerAd is null, so addView throws and the
            // method returns false.
            val bannerAd = nativeAd as? AdView
            val parent = bannerAd?.parent
            // A view can have only one parent. A banner still attached from an earlier bind must
            // be detached first, or addView would throw IllegalStateException.
            if (parent is ViewGroup) {
                parent.removeView(bannerAd)
            }
            // The banner fills the container's width and wraps its own height.
            adContainer.addView(bannerAd, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
            adContainer.visibility = View.VISIBLE
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Unlike the banner path, the container is not cleared here. Each call appends a new
     * UnifiedNativeAdView and inserts a new MediaView beside the card.
     */
    private fun bindWeatherAdmobUnified(activity: DapWeatherActivity, duNativeAd: DuNativeAd): Boolean {
        try {
            //接入的大图+ICON 视图
            val adContainer = activity.findViewById<View>(R.id.dap_weather_layout_weather_ad) as RelativeLayout

            val titleTv = activity.findViewById<TextView>(R.id.dap_weather_ad_title_tv)
            val descTv = activity.findViewById<TextView>(R.id.dap_weather_ad_desc_tv)
            val callToActionTv = activity.findViewById<TextView>(R.id.dap_weather_ad_btn_tv)
            // The card image is required, so !! throws and the method ends in false, while the
            // text views and icon may be absent.
            val card = activity.findViewById<ImageView>(R.id.dap_weather_ad_card_iv)!!
            val iconIv = activity.findViewById<ImageView>(R.id.dap_weather_ad_icon_iv)

            //接入的大图+ICON 视图渲染-----------------------------------
            //Ad Info
            if (titleTv != null) {
                titleTv.text = duNativeAd.title
            }
            if (descTv != null) {
                descTv.text = duNativeAd.shortDesc
            }
            if (callToActionTv != null) {
                callToActionTv.text = duNativeAd.callToAction
            }

            val imageLoader = ImageLoader.getInstance()

            //Ad Image
            val nativeAd = duNativeAd.realSource?.realData
            // The icon is loaded only when realData is a UnifiedNativeAd with an icon, and its URI
            // is passed as a string to ImageLoader.
            val unifiedNativeAd = nativeAd as? UnifiedNativeAd
            val adView = UnifiedNativeAdView(activity)
            if (unifiedNativeAd != null) {
                val icon = unifiedNativeAd.icon
                if (icon != null) {
                    val url = icon.uri.toString()
                    imageLoader.displayImage(url, iconIv)
                }
            }
            adView.headlineView = titleTv
            adView.bodyView = descTv
            //Ad Image ---cover image
            val mediaView = MediaView(activity)
            adView.mediaView = mediaView
            // The MediaView takes the card's slot: the card is hidden, and the MediaView is added
            // to the card's parent with the card's layout params, so it gets the same size and
            // position rules.
            card.visibility = View.GONE
            val p = card.parent
            // If the card has no parent, this cast throws and the method returns false.
            val group = p as ViewGroup
            group.addView(mediaView, card.layoutParams)
            adView.callToActionView = callToActionTv
            adView.iconView = iconIv
            // This is called only after every asset view is assigned, so the ad is registered
            // against all of them.
            adView.setNativeAd(unifiedNativeAd)
            // Only the ad view joins the container; the asset views stay where they are in the
            // activity layout.
            adContainer.addView(adView)
            adContainer.visibility = View.VISIBLE
            return true
        } catch (e: Exception) {
            return false
        }
    }

}
