/*
 * Fills one ad slot on a scan result screen and hands a single view back to the caller. A
 * constructor sets the referrer and then runs addAd, which asks the ad manager about key "38".
 * When an ad is available it is attached to the container, and the container's first child is
 * inspected by source to pick tags and spacing. Otherwise, or when that child cannot be used, a
 * local self ad is built from the level SelfAdManager returns. Each chosen view goes into
 * facebookViewList, whose first entry getAdView returns; clicks on self ads come back to onClick,
 * and destroy releases the list and manager.
 */
package com.jallaren.antivirus.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.library.ad.AdManager;
import com.library.ad.core.AdActionListener;
import com.library.ad.core.AdLayout;
import com.jallaren.android.PackageUtils2;
import com.jallaren.antivirus.ad.listeners.ScanResultAdEventListener;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.scan.ui.ResultActivity;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.AppPreferences;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed as the click listener to SelfAdManager.initView, so taps on self ad views arrive in
 * onClick.
 */
public class SafeResultListStyleAd implements View.OnClickListener {
    /**
     * Tags stored on the chosen view record which source filled it; TAG_FB is set by
     * setPaddingAndLine, and the others are set directly in addAd.
     */
    public static final String TAG_FB = "tag_fb";
    public static final String TAG_MOPUB = "tag_mopub";
    public static final String TAG_ADMOB = "tag_admob";
    public static final String TAG_XP = "tag_xp";
    public static final String TAG_ADMOB_BANNER = "tag_admob_banner";
	private static final String TAG = "SafeResultListStyleAd";
	/**
	 * Set to 1 once addAd reaches an ad or a local view is added; together with a non-empty list
	 * it gates getAdView.
	 */
	private int mFbAdCount = 0;
	/**
	 * Holds the chosen view whatever its source; each addAd run adds at most one entry, and
	 * getAdView returns the first.
	 */
	private List<View> facebookViewList = new ArrayList<View>();
	private boolean isFromBooster = false;
	/**
	 * Filled by setReferrer from isFromBooster before any ad is built.
	 */
	private String mDownloadAppReferrer = "";
	ResultActivity mContext;
	private AdManager mAdManager;
	private ViewGroup adContainer;

	/**
	 * Always tries to load an ad, with isFromBooster left false so the result referrer is used;
	 * the view must be a ViewGroup or the cast throws ClassCastException.
	 */
	public SafeResultListStyleAd(ResultActivity context, View view) {
		this.mContext = context;
		this.adContainer = (ViewGroup) view;
		setReferrer();
		addAd(mContext);
	}
	
	public SafeResultListStyleAd(ResultActivity context, ViewGroup adContainer1, int isFromBooster) {
		this.mContext = context;
		this.adContainer = adContainer1;
		// Only the value 1 marks a booster origin; 0, 2 or any other value count as false.
		this.isFromBooster = (isFromBooster == 1) ? true : false; 
		// Must follow the flag assignment above, because setReferrer reads isFromBooster.
		setReferrer();
		// In-app members get no ad at all: the list stays empty and getAdView returns null.
		if(!AppPreferences.isInAppMember(mContext)) {
			addAd(mContext);
		}
	}
	
	/**
	 * Picks one of two fixed referrer strings; they differ only in the utm_medium value.
	 */
	private void setReferrer(){
		if(isFromBooster){
			mDownloadAppReferrer = "&referrer=utm_source%3DATF%26utm_medium%3DBoosterATFScanResult%26utm_content%3DBanner%26utm_campaign%3DNQself";
		} else {
			mDownloadAppReferrer = "&referrer=utm_source%3DATF%26utm_medium%3DResult%26utm_content%3DBanner%26utm_campaign%3DNQself";
		}
	}
	private void addAd(Context context) {
        // Created before the availability check, so destroy detaches the listener even when the
        // local fallback is used.
        mAdManager = new AdManager("38");
        if (AdManager.isAdAvailable("38")) {
            mAdManager.setAdEventListener(new ScanResultAdEventListener("38"));
            // The code below reads adContainer's first child after this call to find out which ad
            // was attached.
            mAdManager.attachTo(adContainer);
            
            boolean needSetPaddingAndLine = true;
            // Set before the source is known, so the default branch, which adds nothing, also
            // leaves the count at 1; getAdView still returns null there because the list is empty.
            mFbAdCount = 1;
            View view = adContainer.getChildAt(0);
            // instanceof already rejects null; an AdLayout carries the source code that the switch
            // reads.
            if(view != null && view instanceof AdLayout) {
            	AdLayout adLayout = (AdLayout)view;
            	switch (adLayout.getAdSource()) {
            	// Only this branch leaves needSetPaddingAndLine true, so the FB layout loses its
            	// inner background, gets the list-head drawable, and then receives padding and
            	// TAG_FB from setPaddingAndLine.
            	case "FB":
            		facebookViewList.add(adLayout);
                    if (adLayout.getChildAt(0) != null) {
                        adLayout.getChildAt(0).setBackgroundResource(0);
                    }
                    setFBAdBg();
            		break;
            	case "AM":
            		View advanceView = adLayout.getChildAt(0);
            		// A hidden first child means the AM layout has nothing to show, so the local
            		// self ad replaces it and the AM layout is not added to the list.
            		if(advanceView != null && advanceView.getVisibility() == View.GONE) {
            			needSetPaddingAndLine = false;
	                	LogUtil2.info("test", "getAdData----admob advanced not null but set Visibility gone");
            			getLocalAdView();
            		}else {
                    	facebookViewList.add(adLayout);
                        adLayout.setTag(TAG_ADMOB);
                        needSetPaddingAndLine = false;
                        // AM layouts get uniform padding rather than the deferred margins given to
                        // XP ads.
                        setAdViewMarginForAdmobAd(adLayout);	                        
            		}
            		break;
            	case "XP":
            		facebookViewList.add(adLayout);
                	adLayout.setTag(TAG_XP);
                    needSetPaddingAndLine = false;
                    setAdViewMarginForOtherAd(adLayout);	                        
            		break;
            	case "MP":
            		facebookViewList.add(adLayout);
                	adLayout.setTag(TAG_MOPUB);
                    needSetPaddingAndLine = false;
                    // MP ads reuse the FB padding but keep TAG_MOPUB, because setPaddingAndLine is
                    // skipped.
                    setAdViewPadding(adLayout);
            		break;
            	// Unknown source: nothing is added and no local ad is tried, so getAdView returns
            	// null.
            	default:
            		needSetPaddingAndLine = false;
            		break;
            	}
            	
            	if(needSetPaddingAndLine) {
                    setPaddingAndLine();
            	}
            }else {
            	// A plain AdView child is kept as it is, with only a tag and no padding.
            	if(view instanceof AdView) {
                    if (view != null) {
                    	LogUtil2.info(TAG, "hasCache and enter Admob AdView");  
                    	view.setTag(TAG_ADMOB_BANNER);	                        
				    	facebookViewList.add(view);
				    	mFbAdCount = 1;
                    }	                    
            	}else {
	        		// Any other child, or an empty container, falls back to the local self ad.
	        		LogUtil2.info(TAG, "hasCache and enter getLocalAdView");
	    			getLocalAdView();	
            	}
            }
            
		}else {
			// No ad available, so the code goes straight to the local self ad.
			getLocalAdView();
		}
	}	
	/**
	 * initLocalAdList returns the level of the self ad to show for localadlevelresult, or -1 when
	 * there is none; on -1 the list stays empty.
	 */
	private void getLocalAdView() {
    	int self_ad_level = SelfAdManager.initLocalAdList(mContext,
    			NQSPFManager.EnumJallaRen.localadlevelresult);
    	if(self_ad_level == -1) {
    		return;
        }
    	initLocalAdView(self_ad_level);
	}
	/**
	 * Maps a level constant to its tag string, builds the view, wraps it and stores it. A level
	 * matching none of the constants adds nothing and leaves mFbAdCount unchanged. For example,
	 * CM_LEVEL yields a wrapper tagged self_ad_tag_cooler, the same string onClick's cooler branch
	 * compares against.
	 */
	private void initLocalAdView(int level) {
        if (level == SelfAdManager.MAKE_9_LEVEL) {
        	LogUtil2.debug("SelfAd", "Local Ad facebookViewList MAKE_9_LEVEL");
        	// In each branch the string passed to initSelfAdView and the one set on the wrapper
        	// are spelled alike; keep them identical so the tag onClick reads matches.
        	LinearLayout view = createView(initSelfAdView("self_ad_tag_make_9"));
        	view.setTag("self_ad_tag_make_9");
        	facebookViewList.add(view);
        	mFbAdCount = 1;
        } else if (level == SelfAdManager.WORD_GO_LEVEL) {
        	LogUtil2.debug("SelfAd", "Local Ad facebookViewList WORD_GO_LEVEL");
        	LinearLayout view = createView(initSelfAdView("self_ad_tag_word_go"));
        	view.setTag("self_ad_tag_word_go");
        	facebookViewList.add(view);
        	mFbAdCount = 1;
        } else if (level == SelfAdManager.CM_LEVEL) {
        	LogUtil2.debug("SelfAd", "Local Ad facebookViewList CM_LEVEL");
        	LinearLayout view = createView(initSelfAdView("self_ad_tag_cooler"));
        	view.setTag("self_ad_tag_cooler");
        	facebookViewList.add(view);	
        	mFbAdCount = 1;
        } else if (level == SelfAdManager.Vault_LEVEL) {
        	LogUtil2.debug("SelfAd", "Local Ad facebookViewList Vault_LEVEL");
        	LinearLayout view = createView(initSelfAdView("self_ad_tag_vault"));
        	view.setTag("self_ad_tag_vault");
        	facebookViewList.add(view);	
        	mFbAdCount = 1;
        } else if (level == SelfAdManager.NQMS_LEVEL) {
        	LogUtil2.debug("SelfAd", "Local Ad facebookViewList NQMS_LEVEL");
        	LinearLayout view = createView(initSelfAdView("self_ad_tag_nqms"));
        	view.setTag("self_ad_tag_nqms");
        	facebookViewList.add(view);	
        	mFbAdCount = 1;
        } else if (level == SelfAdManager.APD_LEVEL) {
        	LogUtil2.debug("SelfAd", "Local Ad facebookViewList APD_LEVEL");
        	LinearLayout view = createView(initSelfAdView("self_ad_tag_apd"));
        	view.setTag("self_ad_tag_apd");
        	facebookViewList.add(view);	
        	mFbAdCount = 1;
        } else if (level == SelfAdManager.CALL_BLOCKER_LEVEL) {
        	LogUtil2.debug("SelfAd", "Local Ad facebookViewList CALL_BLOCKER_LEVEL");
        	LinearLayout view = createView(initSelfAdView("self_ad_tag_call_blocker"));
        	view.setTag("self_ad_tag_call_blocker");
        	facebookViewList.add(view);	
        	mFbAdCount = 1;
        } else if (level == SelfAdManager.Wifi_LEVEL) {
        	LogUtil2.debug("SelfAd", "Local Ad facebookViewList Wifi_LEVEL");
        	LinearLayout view = createView(initSelfAdView("self_ad_tag_wifi"));
        	view.setTag("self_ad_tag_wifi");
        	facebookViewList.add(view);	
        	mFbAdCount = 1;
        } else if (level == SelfAdManager.FRUIT_LEVEL) {
        	LogUtil2.debug("SelfAd", "Local Ad facebookViewList FRUIT_LEVEL");
        	LinearLayout view = createView(initSelfAdView("self_ad_tag_fruit"));
        	view.setTag("self_ad_tag_fruit");
        	facebookViewList.add(view);	
        	mFbAdCount = 1;
        } else if (level == SelfAdManager.STK_LEVEL) {
        	LogUtil2.debug("SelfAd", "Local Ad facebookViewList STK_LEVEL");
        	LinearLayout view = createView(initSelfAdView("self_ad_tag_stk"));
        	view.setTag("self_ad_tag_stk");
        	facebookViewList.add(view);	
        	mFbAdCount = 1;
        } else if (level == SelfAdManager.Booster_LEVEL) {
        	LogUtil2.debug("SelfAd", "Local Ad facebookViewList Booster_LEVEL");
        	LinearLayout view = createView(initSelfAdView("self_ad_tag_booster"));
        	view.setTag("self_ad_tag_booster");
        	facebookViewList.add(view);	
        	mFbAdCount = 1;
        }
        LogUtil2.debug("SelfAd", "Local Ad facebookViewList size : "+facebookViewList.size());
	}
	/**
	 * Margins are queued only when SelfAdManager returns a ViewGroup.
	 */
	private View initSelfAdView(String Tag) {
		View view = SelfAdManager.initView(mContext, this, Tag);
		if (view instanceof ViewGroup) {
			setAdViewMarginForOtherAd((ViewGroup) view);	
		}
		return view;
	}
    /**
     * Pads every listed view with the FB padding and overwrites any existing tag with TAG_FB; only
     * the FB branch of addAd calls it.
     */
    private void setPaddingAndLine() {
        if (facebookViewList != null && facebookViewList.size() > 0) {
            for (int i = 0; i < facebookViewList.size(); i++) {
                setAdViewPadding(facebookViewList.get(i));
                facebookViewList.get(i).setTag(TAG_FB);
            }
        }
    }

    /**
     * Sets the drawable on the first list entry only, which in the FB branch is the layout just
     * added.
     */
    private void setFBAdBg() {
        if (facebookViewList != null && facebookViewList.size() > 0) {
            facebookViewList.get(0).setBackgroundResource(
                    R.drawable.scan_notfirst_fbad_bg);
        }
    }
    
    /**
     * Padding comes from the 8dip dimension, with a quarter of it on top; integer division rounds
     * down, so 24px gives 24, 6, 24, 24 and 10px gives a top of 2.
     */
    private void setAdViewPadding(View view) {
        int padding = mContext.getResources().getDimensionPixelSize(
                R.dimen.nq_margin_8dip);
        view.setPadding(padding, padding / 4, padding, padding);
    }
	
	/**
	 * Despite the name, sets padding, equal on all four sides, taken from the 4dip dimension.
	 */
	private void setAdViewMarginForAdmobAd(ViewGroup adview) {
        int padding = mContext.getResources().getDimensionPixelSize(
                R.dimen.nq_margin_4dip);
        adview.setPadding(padding, padding, padding, padding);
	}
	
	private void setAdViewMarginForOtherAd(final ViewGroup adview){
		// Deferred to the first global layout, when the layout params are read; the listener
		// removes itself first, so each registration sets the margins once.
		adview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
                        adview.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        int padding = mContext.getResources().getDimensionPixelSize(
                        		R.dimen.nq_margin_4dip);
						ViewGroup.LayoutParams vgParams;
							vgParams = adview.getLayoutParams();
						LogUtil2.info(TAG, "vgParams == null ? "+(vgParams == null));
						// Only MarginLayoutParams can take margins; other params, or none, leave
						// the view unchanged.
						if (vgParams != null&& vgParams instanceof ViewGroup.MarginLayoutParams) {
							((ViewGroup.MarginLayoutParams) vgParams).setMargins(
									padding, padding, padding, padding);
						}
					}
				});
    }
    
	/**
	 * Clearing the list makes getAdView return null afterwards; the listener is dropped before the
	 * manager reference is released.
	 */
	public void destroy() {
		if (facebookViewList != null && facebookViewList.size() > 0) {
			facebookViewList.clear();
		}
		if (mAdManager != null) {
			LogUtil2.info(TAG, "destroy mAdManager");
			mAdManager.setAdEventListener((AdActionListener) null);
			mAdManager = null;
		}
	}
	
	public View getAdView() {
		// Returns only the first entry; the result is null when nothing was chosen, after destroy,
		// or for in-app members.
		if (mFbAdCount > 0 && facebookViewList != null && facebookViewList.size() > 0) {   
	    	LogUtil2.debug("test", "getAdViews :...........facebookViewList.size() "+facebookViewList.size());
	    	return facebookViewList.get(0); 
		} else {
			return null;
		}
	}
	
	/**
	 * Wraps the self ad in a full-width vertical LinearLayout centred by gravity.
	 */
	private LinearLayout createView(View v) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		LinearLayout viewLayout = new LinearLayout(mContext);
		viewLayout.setLayoutParams(layoutParams);
		viewLayout.setOrientation(LinearLayout.VERTICAL);
		
		// The inner view gets a second margin listener here, on top of the one added in
		// initSelfAdView.
		if (v != null && v instanceof ViewGroup) {			
			setAdViewMarginForOtherAd((ViewGroup) v);		
		}
		
		viewLayout.addView(v);
		return viewLayout;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {		
			// Both ids lead to the same handling, keyed on the clicked view's tag rather than on
			// the id.
			case R.id.download_parent:
			case R.id.big_layout: {
				// Views without a tag are ignored.
				if(v.getTag() == null) {
					return;
				}
				String app_tag = v.getTag().toString();
				// Tags are matched case-insensitively; make_9 and word_go use their own fixed
				// referrers and labels, whatever isFromBooster is.
				if("self_ad_tag_make_9".equalsIgnoreCase(app_tag)) {
					PackageUtils2.openMarket(mContext, "com.number.puzzle.game.make9","&referrer=utm_source%3DATF%26utm_medium%3DResult%26utm_content%3DBanner%26utm_campaign%3DNQself");
					EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "Make_9_NQself_ad2", null);
				}else if("self_ad_tag_word_go".equalsIgnoreCase(app_tag)) {
					PackageUtils2.openMarket(mContext, "com.crossword.puzzle.games","&referrer=utm_source%3DATF%26utm_medium%3DNQPromo%26utm_campaign%3DNQself_ad2");
					EventTracker.trackEvent("Ad Clicks", "Result Page NQself Click", "Word_Go_NQself_ad2", null);
				}else if("self_ad_tag_cooler".equalsIgnoreCase(app_tag)){
					// Cooler, Vault, NQMS and Booster use mDownloadAppReferrer, set by the constructor
					// from isFromBooster.
					PackageUtils2.openMarket(mContext, "com.calretra.coolermaster",mDownloadAppReferrer);
					EventTracker.trackEvent("Ad Clicks", isFromBooster ? "Booster ATF Scan Result Click": "Result Page NQself Click", isFromBooster ? "CM_NQself_ad3" : "CM_NQself_Banner", null);
				}else if("self_ad_tag_vault".equalsIgnoreCase(app_tag)){
					PackageUtils2.openMarket(mContext, "com.jallaren.ps",mDownloadAppReferrer);
					EventTracker.trackEvent("Ad Clicks", isFromBooster ? "Booster ATF Scan Result Click": "Result Page NQself Click", isFromBooster ? "VT_NQself_ad3" : "VT_NQself_Banner", null);
				}else if("self_ad_tag_nqms".equalsIgnoreCase(app_tag)){
					PackageUtils2.openMarket(mContext, "com.nqmobile.antivirus20",mDownloadAppReferrer);
					EventTracker.trackEvent("Ad Clicks", isFromBooster ? "Booster ATF Scan Result Click": "Result Page NQself Click", isFromBooster ? "NQMS_NQself_ad3" : "NQMS_NQself_Banner", null);
				}else if("self_ad_tag_booster".equalsIgnoreCase(app_tag)){
					PackageUtils2.openMarket(mContext, "com.jallaren.mobileguard",mDownloadAppReferrer);
					EventTracker.trackEvent("Ad Clicks", isFromBooster ? "Booster ATF Scan Result Click": "Result Page NQself Click", isFromBooster ? "Booster_NQself_ad3" : "Booster_NQself_Banner", null);
					
				}else if("self_ad_tag_apd".equalsIgnoreCase(app_tag)){
	      			// For apd, call_blocker, wifi, fruit and stk the referrer source follows the
	      			// build flag. If neither flag is set, openMarket is not called, but the click
	      			// is still tracked with a fixed label.
	      			if(AppBuildConfig.IS_ATF_BUILD) {
						PackageUtils2.openMarket(mContext, "com.apdnews","&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2");
	      			}else if(AppBuildConfig.IS_POWER_BUILD) {
						PackageUtils2.openMarket(mContext, "com.apdnews","&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2");
	      			}
					EventTracker.trackEvent("Ad Clicks", isFromBooster ? "Booster ATF Scan Result Click": "Result Page NQself Click", "News_NQself_ad2", null);
				}else if("self_ad_tag_call_blocker".equalsIgnoreCase(app_tag)){
	      			if(AppBuildConfig.IS_ATF_BUILD) {
						PackageUtils2.openMarket(mContext, "com.jallaren.mm","&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2");
	      			}else if(AppBuildConfig.IS_POWER_BUILD) {
						PackageUtils2.openMarket(mContext, "com.jallaren.mm","&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2");
	      			}
					EventTracker.trackEvent("Ad Clicks", isFromBooster ? "Booster ATF Scan Result Click": "Result Page NQself Click", "CallBlocker_NQself_ad2", null);
				}else if("self_ad_tag_wifi".equalsIgnoreCase(app_tag)){
	      			if(AppBuildConfig.IS_ATF_BUILD) {
						PackageUtils2.openMarket(mContext, "com.security.wifi.boost","&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2");
	      			}else if(AppBuildConfig.IS_POWER_BUILD) {
						PackageUtils2.openMarket(mContext, "com.security.wifi.boost","&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2");
	      			}
					EventTracker.trackEvent("Ad Clicks", isFromBooster ? "Booster ATF Scan Result Click": "Result Page NQself Click", "WiFi_NQself_ad2", null);
				}else if("self_ad_tag_fruit".equalsIgnoreCase(app_tag)){
	      			if(AppBuildConfig.IS_ATF_BUILD) {
						PackageUtils2.openMarket(mContext, "com.picoo.fruit.puzzle.match","&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2");
	      			}else if(AppBuildConfig.IS_POWER_BUILD) {
						PackageUtils2.openMarket(mContext, "com.picoo.fruit.puzzle.match","&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2");
	      			}
					EventTracker.trackEvent("Ad Clicks", isFromBooster ? "Booster ATF Scan Result Click": "Result Page NQself Click", "Fruit_Go_NQself_ad2", null);
				}else if("self_ad_tag_stk".equalsIgnoreCase(app_tag)){
	      			if(AppBuildConfig.IS_ATF_BUILD) {
						PackageUtils2.openMarket(mContext, "com.jallaren.aotkiller","&referrer=utm_source%3DATF%26utm_medium%3DNQself_ad2");
	      			}else if(AppBuildConfig.IS_POWER_BUILD) {
						PackageUtils2.openMarket(mContext, "com.jallaren.aotkiller","&referrer=utm_source%3DPower%26utm_medium%3DNQself_ad2");
	      			}
					EventTracker.trackEvent("Ad Clicks", isFromBooster ? "Booster ATF Scan Result Click": "Result Page NQself Click", "STK_NQself_ad2", null);
				}
				
				// A tag matching none of the branches reaches here with no action.
				break;
			}
			
		}
	}
	
}
