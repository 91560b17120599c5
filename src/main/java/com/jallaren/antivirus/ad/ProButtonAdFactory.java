/*
 * Picks one promotional view per factory and hands it to a ProButtonAdListener, rotating through
 * levels whose next value is persisted in preferences. The constructor builds the main level list
 * and resolves a level through resetLevel, which calls initAdView: levels 4 and 3 request a
 * network ad (Facebook native, Kika or AdMob interstitial), level 2 inflates a fixed upgrade card,
 * and level 1 renders a stored Tumblr post. Each network path races its callbacks against an
 * 8-second timeout through its own boolean, and whichever runs first claims the result. Failures
 * fall back to initLocalAdList, which rotates over cards for packages not yet installed. Results
 * reach the listener only through delayed posts, as adLoad or adLoadFailed.
 */
package com.jallaren.antivirus.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jallaren.antivirus.ad.kika.KikaAdManager;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.screen.AdDataHelper;
import com.jallaren.antivirus.util.AdChannelResolver;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.util.JallaRenPrefHolder;
import com.jallaren.system.NetworkChecker;
import com.xinmei.adsdk.nativeads.b;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.List;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.android.PackageUtils2;

/**
 * Acts as its own click listener for the local cooler card and as the load listener handed to
 * FaceBookAdViewFactory, so onClick and the two onFaceBookAd callbacks are entry points called
 * from outside.
 */
public class ProButtonAdFactory implements OnClickListener , FaceBookAdLoadListener{
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * factory; the delivery posts, the failure post and the AdMob timeouts all run there.
	 */
	Handler mHandle = new Handler();
	/**
	 * Set when the first Facebook request starts and never cleared, so one factory issues at most
	 * one Facebook request; a repeated call then delivers nothing.
	 */
	boolean isFbrequest = false;
	Activity mContext;
	private ProButtonAdListener mListener;
	/**
	 * Most recently built view; the Facebook and Kika timeouts hide it if it is set, and
	 * onFaceBookAdLoadSuccess overwrites it with the first Facebook view.
	 */
	private View mInnerView;
	private InterstitialAd mInterstitialAd;
	
	private FaceBookAdViewFactory fbAdViewFactory;
	
    /** local ad list */
    private List<LocalAd> localAdList;
    
    /**
     * Replaced by AdDataHelper.getPosts when level 1 is chosen; initTumbler reads the post at the
     * persisted index from it.
     */
    private List<Posts> mPostList = new ArrayList<Posts>();
    private AdmobAdFactory mAdmobAdFactory;
    /**
     * 广告级别的最大值，每次显示后级别减1，低于最小值时回到最大值
     */
    private int MAX_AD_LEVEL = 4;
    /**
     * 
     * 广告类型的判断最少也为1,不能为负
     */
    private int MIN_AD_LEVEL = 1;

    /**
     * Holds the three persisted counters used here: mainadlevel, localadlevelmain and tumblrindex.
     */
    JallaRenPrefHolder<EnumJallaRen> jallarenSpf;
   
    /**
     * Whichever of onFaceBookAdLoadSuccess, onFaceBookAdLoadFail or the initfbView timeout sees
     * this false first claims the result; the others then do nothing.
     */
    private boolean isFbAdCallBack = false;
    /**
     * admobl请求是否回调
     */
    private boolean isAdMobCallback = false;
    /**
     * Same first-one-wins flag for the Kika path, shared by onError, onAdLoaded and the Kika
     * timeout.
     */
    private boolean isKikaOutOfTime = false;
    /**
     * First-one-wins flag for the AdMob interstitial path, shared by onAdLoaded, onAdFailedToLoad
     * and its timeout.
     */
    private boolean isAdMobAdBannerCallBack = false;
 
    /**
     * Main rotation; resetLevel matches entries by level value, not by position, and levels are
     * unique, so list order does not change which card is chosen.
     */
    private ArrayList<LocalAd> mShowAdList;
    private int mTumblrNum = 1;
    /**
     * Post URLs appended by getPostBody on each successful parse; the news card's click handlers
     * open only the first entry.
     */
    private ArrayList<String> urlList = new ArrayList<String>();
	public ProButtonAdFactory(Activity mContext,ProButtonAdListener mListener) {
		super();
		// Must be read before initAdList runs, because that call reads the stored level.
		jallarenSpf = NQSPFManager.getInstance(mContext).jallaRen;
		this.mContext = mContext;
		this.mListener = mListener;
		// Starts the whole selection from the constructor; results arrive later through mListener.
		initAdList(mContext);
	}
	
	/**
	 * Counts post bodies that getPostBody parsed; it is only incremented.
	 */
	private int times = 0;
	/**
	 * Image for the current post, read from internal storage as the index followed by ".jpg"; null
	 * when no such file loads.
	 */
	private Bitmap mBitmap;
private int tumblrIndex;
	/**
	 * Set by initTumbler when it handed off to initLocalAdList, so initAdView stops building a
	 * news card that has already been replaced.
	 */
	private boolean isTumblrFallback = false;
	/**
	 * Maps an AdRequest error code to the text sent with the tracking event; codes outside the
	 * four cases keep the internal-error text assigned before the switch.
	 */
	private String adMobErrorReturn(int errorCode) {
		String response = "ERROR_CODE_INTERNAL_ERROR---->Something happened internally; for instance, an invalid response was received from the ad server.";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			response = "ERROR_CODE_INTERNAL_ERROR----->Something happened internally; for instance, an invalid response was received from the ad server.";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			response = "ERROR_CODE_INVALID_REQUEST------->The ad request was invalid; for instance, the ad unit ID was incorrect.";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			response = "ERROR_CODE_NETWORK_ERROR--------------The ad request was unsuccessful due to network connectivity.";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			response = "ERROR_CODE_NO_FILL----->The ad request was successful, but no ad was returned due to lack of ad inventory.";
			break;
		}
		return response;
	}
	/**
	 * 处理tumblr Post的Body
	 */
	private String getPostBody(Posts post) {
		// Removes the first image tag from a post's HTML and returns the remaining markup, or null
		// when there is no body, no "img src=" with a ".jpg" or ".png", or the extension comes
		// before "img src=". On success it also records the post URL and increments times.
		String postBody;
		String body = post.getBody();
		if (TextUtils.isEmpty(body)) {
			postBody = null;
		} else if (body.contains("img src=") && body.contains(".jpg")) {
					int start = body.indexOf("img src=");
					int end = body.indexOf(".jpg");
					int end2 = body.indexOf(".png");
					// When both extensions occur, the one nearer the start ends the URL.
					if (end2 > -1 && end2 < end) {
						end = end2;
					}
					LogUtil2.log("tag", "start"+start+"..."+end+"..."+body.length());
					if (end > -1) {
						if (end < start) {
							return null;
						}
						// Skips the eight characters of "img src=" plus one more and keeps the
						// four extension characters: with "img src=" at 10 and ".jpg" at 40, the
						// URL is characters 19 through 43. The value is only logged.
						String imageUrl = body.substring(start+9, end+4);
						// The tag is assumed to run about 64 characters past the extension when
						// data-orig-height is present, and 35 characters otherwise. Both
						// substrings stop at the end of the body if it is shorter than that.
						String imgTag = body.substring(start-1, Math.min(end+64, body.length()));
						if (!imgTag.contains("data-orig-height")) {
							imgTag = body.substring(start-1, Math.min(end+35, body.length()));
						}
						// When the body mentions "figure", the removed span is widened to ten
						// characters past the first "figure" at index 50 or later, provided that
						// end lies after the tag start; with the tag starting at 60 and "figure"
						// at 200, characters 59 to 209 are removed.
						if (body.contains("figure")) {
							int temp = body.indexOf("figure", 50);
							LogUtil2.log("tag", "temp  "+temp+"   "+(end+64)+"     "+(temp+10));
							if ((temp + 10) > (start-1)) {
								imgTag = body.substring(start-1, temp + 10);
							}
						}
						// replace removes every occurrence of the tag text, not only the first.
						postBody = body.replace(imgTag, "");
						LogUtil2.log("tag", "postBody"+postBody);
						times ++;
						urlList.add(post.getPost_url());
						LogUtil2.log("tag", imageUrl);
					} else {
						postBody = null;
					}
				} else if (body.contains("img src=") && body.contains(".png")) {
					int start = body.indexOf("img src=");
					int end = body.indexOf(".png");
					int end2 = body.indexOf(".jpg");
					if (end2 > -1 && end2 < end) {
						end = end2;
					}
					if (end > 0) {
						if (end < start) {
							return null;
						}
						LogUtil2.log("tag", "start"+start+"..."+end+"..."+body.length());
						String imageUrl = body.substring(start+9, end+4);
						String imgTag = body.substring(start-1, Math.min(end+64, body.length()));
						if (!imgTag.contains("data-orig-height")) {
							imgTag = body.substring(start-1, Math.min(end+35, body.length()));
						}
						if (body.contains("figure")) {
							int temp = body.indexOf("figure", 50);
							LogUtil2.log("tag", "temp  "+temp+"   "+(end+64)+"     "+(temp+10));
							if ((temp + 10) > (start-1)) {
								imgTag = body.substring(start-1, temp + 10);
							}
						}
						postBody = body.replace(imgTag, "");
						times ++;
						urlList.add(post.getPost_url());
						LogUtil2.log("tag", imageUrl);
					} else {
						postBody  =null;
					}
				} else {
					postBody  =null;
				}
		return postBody;
	}
	
	
    /**
     * 初始化选中的类型
     */
    private void initAdList(Context context) {
    	// Builds the main rotation from level entries 4, 3, an optional 2 and 1, then resolves the
    	// stored level through resetLevel.
    	mShowAdList = new ArrayList<LocalAd>();
    	LocalAd adLevelfirst = new LocalAd("ad_first", 4);
    	LocalAd adLevelsecond = new LocalAd("ad_second", 3);
    	LocalAd adLevelthird = new LocalAd("ad_secnews", 1);
    	mShowAdList.add(adLevelfirst);
    	mShowAdList.add(adLevelsecond);
    	// Level 2 is offered only while the upgrade package is missing; without it, a stored level
    	// of 2 makes resetLevel step on to level 1.
    	if (!CommonMethod.isPackageInstalled(context, "com.nqmobile.antivirus20")) {
    		LocalAd nqmsadLevelthird = new LocalAd("ad_nqms", 2);
    		mShowAdList.add(nqmsadLevelthird);
    	}
    	mShowAdList.add(adLevelthird);
        LogUtil2.log("ProButtonDialogController", "Main Ad list size : " + mShowAdList.size());
        // Defaults to MAX_AD_LEVEL, so the first run asks for level 4.
        int currnetLevel = jallarenSpf.getInt(EnumJallaRen.mainadlevel, MAX_AD_LEVEL);
        LogUtil2.log("ProButtonDialogController", "Main Ad currnetLevel : " + currnetLevel);
        if (mShowAdList != null && mShowAdList.size() > 0) {
            resetLevel(mShowAdList, currnetLevel, false);
        } else {
            initLocalAdList();
        }
    }
    
    /**
     * Requests an AdMob native ad; success, failure and an 8-second timeout all check
     * isAdMobCallback, so only the first of them delivers a view or falls back to the local list.
     */
    private void initAdMobNativeAd() {
        mAdmobAdFactory = new AdmobAdFactory(mContext);
        mAdmobAdFactory.setAdmobAdListener(new AdmobAdLoadListener() {
            
            @Override
            public void onAdmobAdLoadSuccess() {
                if (!isAdMobCallback) {
                    isAdMobCallback = true;
                    mInnerView = mAdmobAdFactory.getAdmobAdView();
                    mInnerView.setTag("viewtag_admob_native");
                    loadtoDialogview(mInnerView, null);
                    EventTracker.trackEvent("Get Admob Ad", "Get Admob Ad success", "Lucky Result Native",
                            null);
                }
            }
            
            @Override
            public void onAdmobAdLoadFailed(String causes) {
                if (!isAdMobCallback) {
                    isAdMobCallback = true;
                    initLocalAdList();
                    LogUtil2.log("admob", "---------------------admob failed");
                    EventTracker.trackEvent("Ad Impressions Error", "Lucky Native Admob Error", causes, null);
                }
            }
            
            @Override
            public void onAdmobAdClicked() {
                EventTracker.trackEvent("Ad Clicks", "Lucky Admob Ad Click", "Native", null);
                EventTracker.trackEvent(mContext, "Lucky Admob Ad Click", null);
            }
        });
        mAdmobAdFactory.initAdmobAd("YOUR_ADMOB_NATIVE_AD_UNIT_ID");
        mHandle.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (!isAdMobCallback) {
                    isAdMobCallback = true;
                    LogUtil2.log("ProButtonDialog", "initAdMobNativeAd");
                    initLocalAdList();
                }
            }
        }, 8000);
    }
    
    /**
     * Builds the card for a resolved main level. Levels 4 and 3 share one network path that needs
     * a connection and SDK version 9 or higher, and otherwise goes straight to the local list.
     */
    private void initAdView(final int adLevel) {
        switch (adLevel) {
        case 4:
        case 3:
            if (NetworkChecker.isNetworkAvailable(mContext) && NetworkChecker.getSdkVersion() >= 9) {
                // Facebook is used when AdDataHelper enables it; otherwise channel 1 takes the
                // Kika route and any other channel the AdMob interstitial.
                if (AdDataHelper.isFacebookEnabled(mContext)) {
					if (!isFbrequest) {
						isFbrequest = true;
						initfbView();
					}
                } else {
                    if (AdChannelResolver.getChannel(mContext) == 1) {
                        initKikaAd();
                    } else {
                        initAdmobAd();
                    }
                }
            } else {
                initLocalAdList();
            }
            break;
        case 2:
        	// The same upgrade card that initLocalAdView builds for level 2, built here for the
        	// main rotation.
        	mInnerView = mContext.getLayoutInflater().inflate(R.layout.pro_ad_nqms, null);
        	LinearLayout nqmsBtn = (LinearLayout)mInnerView.findViewById(R.id.ad_nqms_btn);
        	nqmsBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EventTracker.trackEvent("Upgrade NQMS", "Lucky Upgrade NQMS Click",null ,null);
					PackageUtils2.openMarket(mContext, "com.nqmobile.antivirus20","&referrer=utm_source%3DATF%26utm_medium%3DLucky");
				}
			});
        	ImageView nqmsTopImage = (ImageView)mInnerView.findViewById(R.id.topimage);
        	// Fits the banner to the screen width minus two 16dip margins and scales the height by
        	// the same factor, capped at half the screen height: on a 1080x1920 screen with 48px
        	// margins, a 720x480 image becomes 984 wide and 656 high, under the 960 cap.
        	Bitmap mBitmap2 = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.update_to_pro_dialog_main);
			// 取 drawable 长宽
			int bm2Width = mBitmap2.getWidth();
			int bm2Height = mBitmap2.getHeight();
			// 取 高度
			Display display2 = ((WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics dm2 = new DisplayMetrics();
			display2.getMetrics(dm2);
			int dpWidth = dm2.widthPixels - ((int)mContext.getResources().
					getDimension(R.dimen.nq_margin_16dip) *2);
			int dpHeight = dm2.heightPixels;
			double scaleWidht = ((double) dpWidth / bm2Width);
			double scaleHeight = scaleWidht;
			nqmsTopImage.setLayoutParams(new LinearLayout.LayoutParams(dpWidth,
					Math.min((int) (scaleHeight * bm2Height),dpHeight/2)));
        	ImageView nqmsClose  = (ImageView)mInnerView.findViewById(R.id.security_news_close);
        	nqmsClose.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
                        mListener.adClose();
                    }
				}
			});
        	mInnerView.setTag("viewtag_nqms");
        	loadtoDialogview(mInnerView,null);
            break;
        case 1:
        	// With no posts available the local fallback is used instead.
        	mPostList = AdDataHelper.getPosts(mContext);
        	if (mPostList == null || (mPostList != null && mPostList.size() < 1)) {
        		initLocalAdList();
        	} else {
        		mInnerView = mContext.getLayoutInflater().inflate(R.layout.securitynews_dialog, null);
        		initTumbler(mInnerView);
        		// initTumbler already handed off to initLocalAdList, so this half-filled news card
        		// must not be delivered.
        		if (isTumblrFallback) {
        			break;
        		}
        		TextView moreInfo =(TextView) mInnerView.findViewById(R.id.security_news_more);
        		// Both the whole card and the more link open the first recorded post URL, and do
        		// nothing if none was recorded.
        		mInnerView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (urlList != null && urlList.size() > 0) {
							requestBrowser(urlList.get(0));
						}
					}
				});
	            moreInfo.setOnClickListener(new OnClickListener() {
	                
	                @Override
	                public void onClick(View v) {
	                	if (urlList != null && urlList.size() > 0) {
							requestBrowser(urlList.get(0));
						}
	                }
	            });
	            ImageView secnewsClose  = (ImageView)mInnerView.findViewById(R.id.security_news_close);
	            secnewsClose.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
	                        mListener.adClose();
	                    }
					}
		        });
	            mInnerView.setTag("viewtag_security_news");
	    		loadtoDialogview(mInnerView,null);
        	}
            
            
            break;
        }
    }
	/**
	 * Fills the news card with the post at the persisted index: body, title and an optional image,
	 * then advances and stores the index. A body that does not parse falls back to the local list
	 * without advancing, so the same post is tried again next time.
	 */
	private void initTumbler(View mInnerView3) {
		 // The stored post index wraps to 0 once it passes 3, so at most the first four posts
		 // rotate. It also wraps to 0 when it reaches the size of a shorter list.
		 isTumblrFallback = false;
		 tumblrIndex = jallarenSpf.getInt(EnumJallaRen.tumblrindex, 0);
     if (tumblrIndex > 3) {
         tumblrIndex = 0 ;
     }
		if (mPostList != null && mPostList.size() > 0) {
			if (tumblrIndex >= mPostList.size()) {
				tumblrIndex = 0;
			}
			Posts currentPost = mPostList.get(tumblrIndex);
			
			String postBody = getPostBody(currentPost);
			if (TextUtils.isEmpty(postBody)) {
				isTumblrFallback = true;
				initLocalAdList();
			} else {
				TextView title = (TextView) mInnerView3.findViewById(R.id.security_news_title);
				TextView body = (TextView) mInnerView3.findViewById(R.id.security_news_body);
				ImageView image = (ImageView) mInnerView3.findViewById(R.id.security_news_image);
				// Images are expected on internal storage named by post index, so the image shown
				// always matches the current index.
				mBitmap = AdDataHelper.loadBitmap(mContext.getFilesDir().getAbsolutePath()+ "/" +tumblrIndex+ ".jpg");
				// 取 drawable 长宽
				 int bmWidth = 1;
				 int bmHeight = 0;
				if (mBitmap != null) {
					bmWidth = mBitmap.getWidth();
					bmHeight = mBitmap.getHeight();
				} else {
					// Without an image the title gets a 40dip top padding in its place.
					title.setPadding(0, (int) mContext.getResources().
							getDimension(R.dimen.nq_margin_40dip), 0, 0);
				}
				// 取 高度
				Display display = ((WindowManager)mContext.getSystemService(mContext.WINDOW_SERVICE)).getDefaultDisplay(); 
				DisplayMetrics dm = new DisplayMetrics();
				display.getMetrics(dm);
				int dpWidth = dm.widthPixels - ((int)mContext.getResources().
						getDimension(R.dimen.nq_margin_16dip) *2);
				int dpHeight = dm.heightPixels;
				double scaleWidht =  ((double)dpWidth/bmWidth); 
				double scaleHeight=  scaleWidht; 
				
				// Same width rule as the upgrade card, but capped at one third of the screen
				// height: a 600x400 image on a 984px-wide area scales to 656px high, which becomes
				// 640 on a 1920px-tall screen.
				if (mBitmap != null) {
					image.setLayoutParams(new LinearLayout.LayoutParams(dpWidth,
							Math.min((int) (scaleHeight * bmHeight),dpHeight/3)));
					image.setImageBitmap(mBitmap);
				}
				setBodyTextView(postBody, body);
				title.setText(currentPost.getTitle());
				
				// Advanced only after a successful render; wrapping happens when the value is read
				// back next time.
				tumblrIndex ++ ;
				jallarenSpf.putInt(EnumJallaRen.tumblrindex, tumblrIndex);
			}
		} else {
			initLocalAdList();
		}
		
	}
	/**
	 * Loads an AdMob interstitial; onAdLoaded, onAdFailedToLoad and an 8-second timeout compete on
	 * isAdMobAdBannerCallBack, and only the first to see it false acts.
	 */
	private void initAdmobAd(){
		isAdMobAdBannerCallBack = false;
        // Create an ad.
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID").build();
        try{
            // Begin loading your interstitial.
            mInterstitialAd.loadAd(adRequest);
        }catch (Exception e) {
            EventTracker.trackEvent("Ad Impressions Error", "Lucky Full Screen Admob Error", e.getMessage(), null);
            initLocalAdList();
		}
        // Set an AdListener.
        mInterstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(final int errorCode) {
                super.onAdFailedToLoad(errorCode);
                String errorInfo  = adMobErrorReturn(errorCode);
                EventTracker.trackEvent("Ad Impressions Error", "Lucky Full Screen Admob Error","errorcode=" + errorCode +"---info detail:"+errorInfo, null);
				LogUtil2.log("ProButtonDialog", "initAdmobAd onAdFailedToLoad");
                if (!isAdMobAdBannerCallBack) {
                    isAdMobAdBannerCallBack = true;
                    initLocalAdList();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                EventTracker.trackEvent("Ad Clicks", "Lucky Admob Ad Click", "Full Screen", null);
                EventTracker.trackEvent(mContext, "Lucky Admob Ad Click", null);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LogUtil2.log("ProButtonDialog", "initAdmobAd  onAdLoaded");
                EventTracker.trackEvent("Get Admob Ad", "Get Admob Ad success", "Lucky Result", null);
                // isLoaded is checked again so only a ready interstitial is delivered, with the
                // shorter 500 ms delay.
                if(!isAdMobAdBannerCallBack && mInterstitialAd != null && mInterstitialAd.isLoaded()){
                	isAdMobAdBannerCallBack = true;
                	loadtoDialogview(null,mInterstitialAd);
                	LogUtil2.log("ProButtonDialog", "initAdmobAd onAdLoaded"+mInterstitialAd.isLoaded());
                }
            }
            
        });
		mHandle.postDelayed(new Runnable() {

			@Override
			public void run() {
				LogUtil2.log("ProButtonDialog", "initAdmobAd postDelayed");
				if (!isAdMobAdBannerCallBack) {
					isAdMobAdBannerCallBack = true;
					// At the timeout an interstitial that has finished loading is still delivered;
					// otherwise the local list takes over.
					if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
						loadtoDialogview(null,mInterstitialAd);
						LogUtil2.log("ProButtonDialog", "initAdmobAd"+mInterstitialAd.isLoaded());
					} else {
						LogUtil2.log("ProButtonDialog", "initAdmobAd"+mInterstitialAd.isLoaded());
						initLocalAdList();
					}
				}
			}
		}, 8000);
	}
		
	/**
	 * Passes a key from KikaAdManager.getAdKey(4) and the string "1200x628" together with a
	 * callback object. onError, onAdLoaded and an 8-second timeout compete on isKikaOutOfTime, and
	 * only the first to run acts.
	 */
	private void initKikaAd() {
		LogUtil2.log("ProButtonDialog", "initKIka AD");
		com.zalrara.pluto.ad.d.a(
			    com.xinmei.adsdk.nativeads.a_2.a(KikaAdManager.getAdKey(4)).b("1200x628"),
			    new com.xinmei.adsdk.nativeads.c.a() {
			        /**
			         * 插屏广告加载失败回调
			         */
			        @Override
			        public void onError(String ss, int error) {
			        	if(isKikaOutOfTime) {
			        		LogUtil2.log("ProButtonDialog", "initKikaAd onAdFailedToRequest and  out of time");
			        	} else {
			        		isKikaOutOfTime = true;
			        		EventTracker.trackEvent("Ad Impressions Error", "Lucky Full Screen kika Error","errorcode=" + error +"---info detail:"+ss, null);
			        		LogUtil2.log("ProButtonDialog", "initKikaAd onAdFailedToRequest");
			        		LogUtil2.log("CATEGORY", "插屏广告加载失败");
                            initLocalAdList();
						}
			        }

			        /**
			         * 插屏广告展示回调
			         */
			        @Override
			        public void onInterstitialDisplayed() {
			        	EventTracker.trackEvent("Ad Impressions", "Lucky kika Ad Show", "Full Screen", null);
			            LogUtil2.log("CATEGORY", "插屏广告展示");
			            EventTracker.trackEvent(mContext, "Lucky kika Ad Show", null);
			        }
			        /**
			         * 插屏广告关闭回调
			         */
			        @Override
			        public void onInterstitialDismissed() {
                        LogUtil2.log("CATEGORY", "插屏广告关闭");
			        }

			        /**
			         * 插屏广告点击回调
			         */
			        @Override
			        public void onAdClicked(String adId, String ss1) {
			        	EventTracker.trackEvent("Ad Clicks", "Lucky kika Ad Click", "Full Screen", null);
			            LogUtil2.log("CATEGORY", "插屏广告点击");
			            EventTracker.trackEvent(mContext, "Lucky kika Ad Click", null);
			        }

					/**
					 * 广告加载成功回调，在这里需要显示广告
					 */
					@Override
					public void onAdLoaded(b loadedAd) {
						// A load that arrives after the timeout or an error is only logged and
						// never shown.
						if(isKikaOutOfTime) {
							LogUtil2.log("CATEGORY", "插屏广告加载成功, but out of time");
						} else {
							isKikaOutOfTime = true;
							// Delivered as the third adLoad argument with a null view.
							loadtoDialogview_Kika(null, loadedAd);
							LogUtil2.log("CATEGORY", "插屏广告加载成功");
						}
					}
			    });
		new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Timeout: hides any current view and falls back to the local list unless a
                // callback already claimed the result.
                if (!isKikaOutOfTime) {
                    if (mInnerView != null) {
                        mInnerView.setVisibility(View.GONE);
                    }
                    isKikaOutOfTime = true;
                    LogUtil2.log("ProButtonDialog", "====on kika ad load fail");
                    initLocalAdList();
                }
            }
        }, 8000);
	}
    
    /**
     * 开始初始化本地广告
     */
    private void initLocalAdList() {
    	// Fallback list: offers the cooler card at level 1 (SDK 7 or higher) and the upgrade card
    	// at level 2 (SDK 8 or higher), each only while its package is not installed.
    	boolean isThisInstalled = CommonMethod.isPackageInstalled(mContext,"com.calretra.coolermaster");
    	boolean isNqmsInstalled = CommonMethod.isPackageInstalled(mContext,"com.nqmobile.antivirus20");
    	// With both packages installed, failure is reported after 4 seconds; when mListener is
    	// null this branch does nothing at all.
    	if (isThisInstalled && isNqmsInstalled) {
    		if (mListener != null) {
    			loadtoDialogFailed();
    			return;
			}
		} else {
			localAdList = new ArrayList<LocalAd>();
	        int sdkInt = NetworkChecker.getSdkVersion();
			if (!isThisInstalled && sdkInt >= 7) {
				LogUtil2.log("ProButtonDialogController", "current app is cooler");
				LocalAd adSolf = new LocalAd("com.calretra.coolermaster", 1);
				localAdList.add(adSolf);
			}
			if (!isNqmsInstalled && sdkInt >= 8) {
				LogUtil2.log("ProButtonDialogController", "current app is nqms");
				LocalAd nqmsAd = new LocalAd("com.nqmobile.antivirus20", 2);
				localAdList.add(nqmsAd);
			}
			LogUtil2.log("ProButtonDialogController", "Local Ad list size : " + localAdList.size());
	        // The default 4 is absent from this list, so a first run steps down through 3 to level
	        // 2 when offered, else to 1. With both cards present the rotation alternates 2, 1, 2,
	        // 1, since storing after level 1 wraps to 4.
	        int currnetLevel = jallarenSpf.getInt(EnumJallaRen.localadlevelmain, MAX_AD_LEVEL);
	        LogUtil2.log("ProButtonDialogController", "Local Ad currnetLevel : " + currnetLevel);
	        if (localAdList != null && localAdList.size() > 0) {
	            resetLevel(localAdList, currnetLevel, true);
	        } else {
	            if (mListener != null) {
	                loadtoDialogFailed();
	                return;
	            }
	        }
		}
    }
    
    /**
     * Inflates the local card for level 1, the cooler promo with fixed images and text, or level
     * 2, the upgrade card; any other level builds no view and reports failure.
     */
    private void initLocalAdView(final int adLevel) {
        LinearLayout localAdLinearLayout = null;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (adLevel) {
            case 1:
                localAdLinearLayout = (LinearLayout) layoutInflater.inflate(R.layout.self_ad_standard3, null);
                ImageView mIcon = (ImageView) localAdLinearLayout.findViewById(R.id.self_ad_logo);
                ImageView mAdImg = (ImageView) localAdLinearLayout.findViewById(R.id.self_ad_big_image);
                TextView mTitle = (TextView) localAdLinearLayout.findViewById(R.id.self_ad_name);
                TextView mBody = (TextView) localAdLinearLayout.findViewById(R.id.self_ad_desc);
                LinearLayout mBigLayout = (LinearLayout) localAdLinearLayout.findViewById(R.id.big_layout);
                
                    mIcon.setImageResource(R.drawable.cm_logo);
                    mAdImg.setImageResource(R.drawable.self_cooler3);
                    mTitle.setText(R.string.cm_title_big);
                    mBody.setText(R.string.cm_big_text);
                    mBigLayout.setBackgroundResource(R.drawable.selfad_dialog_bg);
                    mIcon.setPadding((int)mContext.getResources().
                            getDimension(R.dimen.nq_margin_10dip), 0, 0, 0);
                // Clicks on this card reach this class's onClick.
                localAdLinearLayout.setOnClickListener(this);
                localAdLinearLayout.setTag("viewtag_cm");
                break;
            case 2:
            	localAdLinearLayout = (LinearLayout) layoutInflater.inflate(R.layout.pro_ad_nqms, null);
            	LinearLayout nqmsBtn = (LinearLayout)localAdLinearLayout.findViewById(R.id.ad_nqms_btn);
            	nqmsBtn.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					EventTracker.trackEvent("Upgrade NQMS", "Lucky Upgrade NQMS Click",null ,null);
    					PackageUtils2.openMarket(mContext, "com.nqmobile.antivirus20","&referrer=utm_source%3DATF%26utm_medium%3DLucky");
    				}
    			});
            	ImageView nqmsTopImage = (ImageView)localAdLinearLayout.findViewById(R.id.topimage);
            	Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.update_to_pro_dialog_main);
				// 取 drawable 长宽
				int bmWidth = mBitmap.getWidth();
				int bmHeight = mBitmap.getHeight();
				// 取 高度
				Display display = ((WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE)).getDefaultDisplay();
				DisplayMetrics dm = new DisplayMetrics();
				display.getMetrics(dm);
				int dpWidth = dm.widthPixels - ((int)mContext.getResources().
						getDimension(R.dimen.nq_margin_16dip) *2);
				int dpHeight = dm.heightPixels;
				double scaleWidht = ((double) dpWidth / bmWidth);
				double scaleHeight = scaleWidht;
				// Same sizing as the main level-2 card: screen width minus two 16dip margins,
				// height capped at half the screen height.
				nqmsTopImage.setLayoutParams(new LinearLayout.LayoutParams(dpWidth,
						Math.min((int) (scaleHeight * bmHeight),dpHeight/2)));
            	
            	ImageView nqmsClose  = (ImageView)localAdLinearLayout.findViewById(R.id.security_news_close);
            	nqmsClose.setOnClickListener(new OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					if (mListener != null) {
    	                    mListener.adClose();
    	                }
    				}
    			});
            	localAdLinearLayout.setTag("viewtag_nqms");
            	
            break;
        }
        
        if (localAdLinearLayout != null) {
            loadtoDialogview(localAdLinearLayout,null);
        } else {
            loadtoDialogFailed();
        }
    }

    /**
     * Reports failure after a 4-second delay; mListener is checked when the delay ends, not when
     * the post is scheduled.
     */
    private void loadtoDialogFailed() {
        mHandle.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                LogUtil2.log("ProButtonDialog", "loadtoDialogFailed admob");
                if (mListener != null) {
                    mListener.adLoadFailed();
                }
            }
        }, 4000);
    }
    /**
     * 将广告结果返回给Dialog
     */
    private void loadtoDialogview(final View mInnerView,final InterstitialAd mInterstitialAd){
        // Delivers a view or an interstitial: interstitials after 500 ms, views after 3 seconds.
        // The parameters shadow the fields of the same names, so the values captured here are the
        // ones delivered even if the fields change during the delay.
        mHandle.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.adLoad(mInnerView,mInterstitialAd,null);
                }
            }
        }, mInterstitialAd==null?3000 : 500);
    }
    
    private void loadtoDialogview_Kika(final View mInnerView,final b mInterstitialAd){
        // Kika variant: the object goes in the third adLoad argument; a non-null object arrives
        // after 500 ms, a null one after 3 seconds.
        mHandle.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.adLoad(mInnerView,null,mInterstitialAd);
                }
            }
        }, mInterstitialAd==null?3000 : 500);
    }
	private void setBodyTextView(String body,TextView bodyView) {
		// Converts the post HTML to spans covering the whole text: normal style, the
		// underline-free click span, the nq_969696 grey and a 14dp size, the true flag making the
		// size density-independent.
		Spanned fromHtml = Html.fromHtml(body,null,null);
		SpannableString sp = new SpannableString(fromHtml);
		sp.setSpan(new StyleSpan(Typeface.NORMAL), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan((new NoLineClickSpan()), 0, sp.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(
				new ForegroundColorSpan(mContext.getResources().getColor(
						R.color.nq_969696)), 0, sp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new StyleSpan(Typeface.NORMAL), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.nq_969696)), 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(
				new AbsoluteSizeSpan(14,true), 0, sp.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		bodyView.setText(sp);
		bodyView.setTextColor(mContext.getResources().getColor(R.color.nq_969696));
	}
	/**
	 * 把系统当前的下划线拿掉
	 *
	 */
	private class NoLineClickSpan extends ClickableSpan {

		public NoLineClickSpan() {
			super();
		}

		/**
		 * Paints in the paint's link colour without an underline; onClick is empty, so the span
		 * changes only how the text looks.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false); // remove underline line
		}

		@Override
		public void onClick(View widget) {

		}

	}
	/**
	 * Acts only for views whose id is big_layout, opening the market page of the cooler package
	 * with a referrer and tracking the click; any other id is ignored.
	 */
	@Override
	public void onClick(View view) {
        switch (view.getId()) {
            case R.id.big_layout:
                PackageUtils2.openMarket(mContext, "com.calretra.coolermaster","&referrer=utm_source%3DATF%26utm_medium%3DLuck%26utm_content%3DBanner%26utm_campaign%3DNQself");
                EventTracker.trackEvent("Ad Clicks", "Lucky NQself Click", "Cooler_NQself_Banner", null);
                break;
        }
	}
	
	/**
	 * Requests Facebook native ads through FaceBookAdViewFactory with this class as listener, and
	 * arms an 8-second timeout that hides any current view and falls back unless a callback came
	 * first.
	 */
	private void initfbView() {
		LogUtil2.log("ProButtonDialog", "====on facebook initfbView request");
        fbAdViewFactory = new FaceBookAdViewFactory(1,"YOUR_FACEBOOK_PLACEMENT_ID");
        fbAdViewFactory.setAdLoadListener(this);
        fbAdViewFactory.requestAd(mContext, false);
        isFbAdCallBack = false;
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (!isFbAdCallBack) {
                    if (mInnerView != null) {
                        mInnerView.setVisibility(View.GONE);
                    }
                    isFbAdCallBack = true;
                    LogUtil2.log("ProButtonDialog", "====on facebook ad load fail");
                    initLocalAdList();
                }
            }
        }, 8000);
    }

    /**
     * Ignored once success or the timeout has claimed the result.
     */
    @Override
    public void onFaceBookAdLoadFail() {
    	LogUtil2.log("ProButtonDialog","====on facebook ad load fail 1");
        if (!isFbAdCallBack) {
            isFbAdCallBack = true;
            if(mInnerView != null){
                mInnerView.setVisibility(View.GONE);
            }
            LogUtil2.log("ProButtonDialog", "====on facebook ad load fail");
            initLocalAdList();
        }
    }

    @Override
    public void onFaceBookAdLoadSuccess(final List<NativeAd> ads) {
    	LogUtil2.log("ProButtonDialog","====on facebook ad load success 11");
        if (!isFbAdCallBack) {
            isFbAdCallBack = true;
            if (fbAdViewFactory != null) {
                fbAdViewFactory.initFaceBookView(R.layout.ad_unit_facebook_pro, mContext, ads, false);
                LogUtil2.log("ProButtonDialog", "====on facebook ad load success");
                LogUtil2.log("ProButtonDialog", "====on facebook ad load success"+(fbAdViewFactory.getAdView() != null));
                if (fbAdViewFactory.getAdView() != null
                        && fbAdViewFactory.getAdView().size() > 0) {
                    mInnerView = fbAdViewFactory.getAdView().get(0);
                    LogUtil2.log("ProButtonDialog", "====on facebook ad load success 222");
                }
                if (ads != null && ads.size() > 0) {
                    ads.get(0).setAdListener(new FaceBookAdListener(1,"Lucky Facebook Ad Click"));
                }
                if (mInnerView != null) {
                    ImageView mAdClose = (ImageView) mInnerView.findViewById(R.id.fb_close);
                    mAdClose.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.adClose();
                            }
                        }
                    });
                    mInnerView.setTag("viewtag_fb");
                    loadtoDialogview(mInnerView,null);
                } else {
                    initLocalAdList();
                }
            }
        }
    }
    /**
     * Opens the URL only if some activity resolves the VIEW intent, so without a handler nothing
     * happens instead of an exception; empty or null URLs are ignored.
     */
    private void requestBrowser(String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent it = new Intent();
			it.setAction(Intent.ACTION_VIEW);
			it.setData(Uri.parse(url));
			if (mContext.getPackageManager().resolveActivity(it, 0) != null) {
				mContext.startActivity(it);
			}
		}
    }
    
    /**
     * Finds the entry whose level equals level, builds it as a local or a main card, and stores
     * level - 1 as the next start, wrapping to MAX_AD_LEVEL below MIN_AD_LEVEL. With no match it
     * steps down one level, wrapping 1 to 4, and retries.
     */
    private void resetLevel(List<LocalAd> adList,int level,boolean isLocalAd) {
        if (adList != null && adList.size() > 0) {
            for (int i=0;i<adList.size();i++) {
                if (adList.get(i).getLevel() == level) {
                    if (isLocalAd) {
                        initLocalAdView(level);
                    } else {
                        LogUtil2.log("ProButtonDialogController", "resetLevel : " + level);
                        initAdView(level);
                    }
                    // 保存下次要显示的广告级别
                    int newLevel = level - 1;
                    if (newLevel < MIN_AD_LEVEL) {
                        newLevel = MAX_AD_LEVEL;
                    }
                    if (isLocalAd) {
                        jallarenSpf.putInt(EnumJallaRen.localadlevelmain, newLevel);
                    } else {
                        jallarenSpf.putInt(EnumJallaRen.mainadlevel, newLevel);
                    }
                    return;
                }
            }
            // Levels outside 1 to 4 end the search without building anything. Every stored value
            // lies in that range, and every list here holds an entry in it, so the recursion ends;
            // for example, the main list without level 2 and a stored 2 steps to 1, builds the
            // news card and stores 4.
            if (level > MAX_AD_LEVEL || level < MIN_AD_LEVEL) {
                return;
            }
            if (level - 1 >= MIN_AD_LEVEL) {
                resetLevel(adList, level - 1, isLocalAd);
            } else {
                resetLevel(adList, MAX_AD_LEVEL, isLocalAd);
            }
        }
    }
    
}
