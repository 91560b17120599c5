/*
 * Builds the "more" menu screen. onCreate inflates the layout, wires the click handlers through
 * initViews, and stores visit flags and a timestamp in shared settings. Each onResume may request
 * a native ad into adParentLayout, at most once an hour per instance and never for in-app members;
 * when there is no network it only hides the spinner. Clicks open the no-ad dialog, a share
 * chooser, the settings screen or the SD card scan, while back and navigate-up both start the main
 * activity and then finish. Subclasses that override initViews or onResume must call the base
 * first, because the base sets the view fields they read.
 */
package com.jallaren.antivirus.atf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.ad.AdController;
import com.library.ad.core.AdActionListener;
import com.library.ad.core.AdLoadListener;
import com.mingle.widget.LoadingView;
import com.jallaren.antivirus.ad.TorneRelAd.TaurusAdListener;
import com.jallaren.antivirus.dialog.control.PreloadManager;
import com.jallaren.antivirus.dialog.NoAdDialog;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.sdcard.SdCardScanActivity;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SettingsStore;
import com.jallaren.system.NetworkChecker;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.telromex.antivirus.R;

public abstract class BaseMenuMoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance of this screen and its subclasses. It is 0
     * until onCreate sets adStatusIdle, and onAdShown sets adStatusShown.
     */
    private static int adStatus = 0;
    private static int adStatusShown = 1;
    private static int adStatusIdle = 2;
    private RelativeLayout removeAdsLayout;
    /**
     * Set in initViews to false for in-app members; onResume requests an ad only while it is true.
     */
    private boolean adEnabled = true;
    /**
     * Set once the spinner has been hidden for an ad outcome and never reset, so the no-network
     * branch hides the spinner only the first time.
     */
    private boolean adHandled = false;
    //每次请求Ad 都记录一下时间
    private long lastAdRequestTime = 0l;
    private AdController nativeAd;
    private LoadingView loadingView;
    private SettingsStore<NQSPFManager.EnumJallaRen> prefs;
    protected ImageView sdCardRedPoint;
    private LinearLayout adParentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atf_menu);
        initViews();
        adStatus = adStatusIdle;
        prefs = NQSPFManager.getInstance(mContext).jallaRen;
        // Every creation sets these three flags to true and stamps last_menu_more_time with the
        // current wall-clock milliseconds.
        prefs.setBoolean(NQSPFManager.EnumJallaRen.free_yellow_show, true);
        prefs.setBoolean(NQSPFManager.EnumJallaRen.ismenuactbacked, true);
        prefs.setBoolean(NQSPFManager.EnumJallaRen.isotheractbacked, true);
        prefs.setLong(NQSPFManager.EnumJallaRen.last_menu_more_time, System.currentTimeMillis());
        EventTracker.trackEvent("Scan SD Card","More Page Scan SD Card Show",null,null);
    }
    /**
     * Looks up the views and keeps the ones needed later in fields, so it must run after
     * setContentView. For in-app members the spinner is hidden at once, and adEnabled becomes
     * false so no ad is ever requested.
     */
    protected void initViews() {
        TextView title = (TextView) findViewById(R.id.activity_name);
        title.setText(R.string.main_set_more);
        LinearLayout naviGoUp = (LinearLayout) findViewById(R.id.navi_go_up);
        findViewById(R.id.activity_title).setBackgroundColor(getResources().getColor(R.color.common_title_bg_color));
        removeAdsLayout = (RelativeLayout) findViewById(R.id.setting_remove_ads);
        RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.menu_share);
        RelativeLayout sdcardLayout = (RelativeLayout)findViewById(R.id.setting_sdcard);
        RelativeLayout settingsLayout = (RelativeLayout) findViewById(R.id.menu_setttings);
        adParentLayout = (LinearLayout) findViewById(R.id.menu_more_adview_parent);
        loadingView = (LoadingView)findViewById(R.id.faceboock_progress);
        sdCardRedPoint = (ImageView)findViewById(R.id.setting_sdcard_redpoint);
        adEnabled = !AppPreferences.isInAppMember(this);
        if (!adEnabled) {
            loadingView.setVisibility(View.GONE);
        }
        removeAdsLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        sdcardLayout.setOnClickListener(this);
        // The layout may not contain the navigate-up view, so the listener is attached only when
        // it exists.
        if (naviGoUp != null) {
            naviGoUp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickNaviUp();
                }

            });
        }
    }

    @Override
    public void onClickNaviUp() {
        LogUtil2.debug("test", "onClickNaviUp");
        // The main activity is started before this one finishes; onBackPressed follows the same
        // order.
        returnToMain();
        finish();
    }

    @Override
    public void onBackPressed() {
        returnToMain();
        finish();
        LogUtil2.debug("test", "onBackPressed");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The test is now minus the last request time greater than 3,600,000 ms (one hour).
        // lastAdRequestTime starts at 0, so the first resume passes; a resume 30 minutes later
        // gives 1,800,000 and skips. The field belongs to the instance, so a recreated activity
        // requests again.
        if (System.currentTimeMillis() - lastAdRequestTime > 3600000L && adEnabled) {
            loadAdIfDue();
        }

        // Checked on every resume: the remove-ads row is hidden while PreloadManager reports an ad
        // ready and shown otherwise.
        if (PreloadManager.isAdReady()) {
            removeAdsLayout.setVisibility(View.GONE);
        } else {
            removeAdsLayout.setVisibility(View.VISIBLE);
        }
        // Membership is read again on each resume, so a purchase made while the user was away
        // hides the ad container.
        if (AppPreferences.isInAppMember(mContext)) {
            adParentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both listeners and drops the controller reference while the activity is being
        // destroyed.
        if(nativeAd != null) {
            nativeAd.setAdActionListener((AdActionListener) null);
            nativeAd.setAdLoadListener((AdLoadListener) null);
            nativeAd = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_remove_ads:
                final NoAdDialog noad = new NoAdDialog(this, 2);
                noad.show();
                break;
            case R.id.menu_share:
                 shareApp();
                break;
            case R.id.menu_setttings:
                startActivity(new Intent(this, ATFSettingsActivity.class));
                break;
            case R.id.setting_sdcard:
                Intent intent = new Intent(mContext, SdCardScanActivity.class);
                intent.putExtra("", "More Page Scan SD Card");
                startActivity(intent);
                // Stores that the SD card entry was opened; MenuMoreActivity reads this flag on
                // resume to hide the red dot.
                FeaturePreferences.setBooleanConfig(mContext, NQSPFManager.EnumIMConfig.isMeumRedPoint, true);
                EventTracker.trackEvent("Scan SD Card","More Page Scan SD Card Click",null,null);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the spinner and starts the main activity with fixed caller and call_type extras. Both
     * exit paths use it.
     */
    private void returnToMain(){
        loadingView.setVisibility(View.GONE);
        Intent i = new Intent(this, AtfMainActivity.class);
        i.putExtra("caller", 6);
        i.putExtra("call_type", 100);
        startActivity(i);
    }

    /**
     * Sends the share text as plain text through a chooser. When one build flag is set, two brand
     * phrases in the text are replaced first. Any exception from startActivity is printed and
     * swallowed, so the menu stays open.
     */
    private void shareApp(){
        // Get Share Message
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        String strMsg = getString(R.string.atf_setting_share_text);
        if (AppBuildConfig.IS_PICOO_BUILD) {
            strMsg = strMsg.replace("telromex", "picoo").replace("Antivirus Free", "Power Antivirus");
        }

        emailIntent.putExtra(Intent.EXTRA_TEXT, strMsg);
        try {
            startActivity(Intent.createChooser(emailIntent,
                    getString(R.string.atf_setting_notify_share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAdIfDue() {
        // The time is stamped before the checks, so a skipped request still waits a full hour
        // before the next try. A request can be skipped because the container is already filled or
        // because there is no network.
        lastAdRequestTime = System.currentTimeMillis();

        // Children in the container mean an earlier ad is still placed there, so no new request is
        // made.
        if (adParentLayout != null && adParentLayout.getChildCount() > 0) {
            return;
        }
        requestAdOrHide();
    }

    private void requestAdOrHide() {
        // Offline, no request is made; the spinner is hidden the first time only, guarded by
        // adHandled.
        if (!NetworkChecker.isNetworkAvailable(this)){
            if (!adHandled) {
                loadingView.setVisibility(View.GONE);
                adHandled = true;
            }
        } else {
            loadNativeAd();
        }
    }


    private void loadNativeAd() {
        // Loads with a large native layout. The loaded callback shows the same unit into
        // adParentLayout; the shown and failed callbacks hide the spinner and set adHandled.
        TorneRelAdLoader.loadNativeAd(getApplicationContext(),"YOUR_NATIVE_AD_UNIT_ID",NativeAdLayout.getLargeLayout1(),new TaurusAdListener(){
            @Override
            public void onAdLoaded() {
                // Showing happens only after the load callback, and it puts the ad into the
                // container that loadAdIfDue checks for children.
                TorneRelAdLoader.showNativeAd("YOUR_NATIVE_AD_UNIT_ID",adParentLayout);
            }

            @Override
            public void onAdShown() {
                adStatus = adStatusShown;
                loadingView.setVisibility(View.GONE);
                adHandled = true;
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                loadingView.setVisibility(View.GONE);
                if (!adHandled) {
                    adHandled  = true;
                }
            }
        });
        LogUtil2.info("MenuMoreActivity", "enter request normal Ads");
    }
}
