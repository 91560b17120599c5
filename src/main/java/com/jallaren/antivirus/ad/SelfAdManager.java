/*
 * Builds in-app promotional cards for a fixed set of other apps, and picks which of them to
 * promote next. initSelfAdView inflates a layout chosen by the host activity, and initSelfAds
 * fills its logo, banner, name and description by the ad tag. The result is wrapped in a vertical
 * LinearLayout, and the tag is stored on the views so that click handlers and isSelfAd can
 * identify the card. initLocalAdList checks which of the promoted packages are missing from the
 * device. It then walks the fixed level ladder downward from a level saved per placement key, and
 * saves the next starting level for the following call.
 */
package com.jallaren.antivirus.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.module.detect.DetectResultActivity;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.SettingsStore;
import com.telromex.antivirus.R;

import java.util.ArrayList;

public class SelfAdManager {

	/**
	 * Ad identifiers, one per promoted app, stored as view tags and compared case-insensitively by
	 * initSelfAds and isSelfAd.
	 */
	public static final String TAG_CALL_BLOCKER = "self_ad_tag_call_blocker";
	public static final String TAG_STK = "self_ad_tag_stk";

	public static final String TAG_COOLER = "self_ad_tag_cooler";
	public static final String TAG_VAULT = "self_ad_tag_vault";
	public static final String TAG_NQMS = "self_ad_tag_nqms";
	public static final String TAG_APD = "self_ad_tag_apd";
	public static final String TAG_FRUIT_GO = "self_ad_tag_fruit";
	public static final String TAG_BOOSTER = "self_ad_tag_booster";
	public static final String TAG_MAKE_9 = "self_ad_tag_make_9";
	
	public static final String TAG_WORD_GO = "self_ad_tag_word_go";
	public static final String TAG_WIFI_DOCTOR = "self_ad_tag_wifi";
	
	/**
	 * Rotation ladder from CM_LEVEL 11 down to Picoo_LEVEL 0, one step per app. Each value is
	 * computed once at class initialisation, so assigning CM_LEVEL later does not shift the
	 * others. Picoo_LEVEL is not given to any LocalAd and only acts as the lower bound before
	 * wrapping back to topLevel.
	 */
	public static int topLevel;
	public static int CM_LEVEL = 11;
	public static int Vault_LEVEL = CM_LEVEL - 1;
	public static int CALL_BLOCKER_LEVEL = Vault_LEVEL - 1;
	public static int WORD_GO_LEVEL = CALL_BLOCKER_LEVEL - 1;
	public static int MAKE_9_LEVEL = WORD_GO_LEVEL - 1;
	public static int Wifi_LEVEL = MAKE_9_LEVEL - 1;
	public static int STK_LEVEL = Wifi_LEVEL - 1;
	public static int APD_LEVEL = STK_LEVEL - 1;
	public static int FRUIT_LEVEL = APD_LEVEL - 1;
	public static int Booster_LEVEL = FRUIT_LEVEL - 1;
	public static int NQMS_LEVEL = Booster_LEVEL - 1;
	public static int Picoo_LEVEL = NQMS_LEVEL - 1;
    /**
     * Level returned by the most recent successful match in resetLevel. It stays -1 until the
     * first match, and resetLevel returns it unchanged when no match is possible.
     */
    private static Integer currentLevelInteger;
	
	
	static {
		// Runs after the field initialisers above, so CM_LEVEL is already 11 here.
		topLevel = CM_LEVEL;
        currentLevelInteger = -1;
	}
	
	/**
	 * DetectResultActivity gets the scan layout and every other activity gets the standard layout.
	 * Either way, initSelfAds binds the content before the view is wrapped.
	 */
	public static View initSelfAdView(Activity activity, OnClickListener onClickListener, String adTag) {
		View adItemView = null;
		if (activity instanceof DetectResultActivity) {//特殊处理
			adItemView = initViewWithScanLayout(activity, onClickListener, adTag);
		}else {
			adItemView = initView(activity, onClickListener, adTag);
		}
    	// The returned view is the wrapper, so the tag is set again here; the inner item view
    	// already carries the same tag from initSelfAds.
    	adItemView = createView(adItemView);
		adItemView.setTag(adTag);
		return adItemView;
	}
	
	/**
	 * Gives the item a parent with MATCH_PARENT width and WRAP_CONTENT height, because inflating
	 * with a null root drops the layout parameters declared on the layout's root element.
	 */
	public static LinearLayout createView(View adItemView) {
		LinearLayout.LayoutParams layoutParamsFather = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParamsFather.gravity = Gravity.CENTER;
    	// The wrapper is built on the application object returned by
    	// CrashApplication.getInstance() rather than on the activity.
    	LinearLayout linearLayoutFather = new LinearLayout(CrashApplication.getInstance());
    	linearLayoutFather.setLayoutParams(layoutParamsFather);
    	linearLayoutFather.setOrientation(LinearLayout.VERTICAL);
    	linearLayoutFather.addView(adItemView);
    	return linearLayoutFather;
	}
	
	public static View initView(Activity activity, OnClickListener onClickListener, String adTag) {
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null root means the inflated view is not attached and its XML layout params are not
		// applied; createView supplies them.
		View adItemView = layoutInflater.inflate(R.layout.self_ad_standard3, null);
		initSelfAds(onClickListener, adTag, adItemView);

        return adItemView;
	}
	
	public static View initViewWithScanLayout(Activity activity, OnClickListener onClickListener, String adTag) {
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View adItemView = layoutInflater.inflate(R.layout.ad_scan_self_ad_first, null);
		initSelfAds(onClickListener, adTag, adItemView);
		return adItemView;
	}
	
	/**
	 * Same binding as initView, using the caller layout; initSelfAdView never selects this layout.
	 */
	public static View initViewWithCallerLayout(Activity activity, OnClickListener onClickListener, String adTag) {
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View adItemView = layoutInflater.inflate(R.layout.self_ad_caller, null);
		initSelfAds(onClickListener, adTag, adItemView);
		return adItemView;
	}
	
	/**
	 * The same listener is set on both the download area and the whole card, and both are tagged
	 * with adTag. A click handler can therefore read the tag from whichever view was clicked.
	 */
	private static void initSelfAds(OnClickListener onClickListener, String adTag, View adItemView) {
		adItemView.setTag(adTag);
		
		// None of these four lookups, nor download_parent, is null-checked, so every layout passed
		// here must contain these ids. The sign label and half-star are checked because not every
		// layout has them.
		ImageView logoImageView = (ImageView)adItemView.findViewById(R.id.self_ad_logo);
		final ImageView bigImageView = (ImageView)adItemView.findViewById(R.id.self_ad_big_image);
		TextView adName = (TextView)adItemView.findViewById(R.id.self_ad_name);
		TextView adDesc = (TextView)adItemView.findViewById(R.id.self_ad_desc);
		
		View downloadParent = adItemView.findViewById(R.id.download_parent);
		downloadParent.setOnClickListener(onClickListener);
		downloadParent.setTag(adTag);
		
		if (AppBuildConfig.IS_PICOO_BUILD) {
			View signLabel = adItemView.findViewById(R.id.self_ad_sign_label);
			if (signLabel != null) {
				signLabel.setVisibility(View.VISIBLE);
			}
		}

		// Matching is case-insensitive. A tag outside the eleven constants leaves the layout's
		// default images and texts in place.
		if (TAG_MAKE_9.equalsIgnoreCase(adTag)) {
			logoImageView.setImageResource(R.drawable.self_make9_icon);
			bigImageView.setImageResource(R.drawable.self_make9_banner);
			adName.setText(R.string.make_9_title);
			adDesc.setText(R.string.make_9_desc);
		} else if (TAG_WORD_GO.equalsIgnoreCase(adTag)) {
			logoImageView.setImageResource(R.drawable.word_go_icon_ad);
			bigImageView.setImageResource(R.drawable.word_go_banner);
			adName.setText(R.string.word_go_title);
			adDesc.setText(R.string.word_go_desc);
		} else if (TAG_CALL_BLOCKER.equalsIgnoreCase(adTag)) {
			logoImageView.setImageResource(R.drawable.callblocker_icon);
			bigImageView.setImageResource(R.drawable.callblocker_card);
			adName.setText(R.string.cb_title);
			adDesc.setText(R.string.cb_subtitle);
		} else if (TAG_FRUIT_GO.equalsIgnoreCase(adTag)) {
			logoImageView.setImageResource(R.drawable.fruit_go_logo);
			bigImageView.setImageResource(R.drawable.self_fruit_go_card);
			adName.setText(R.string.self_ad_fruit_title);
			adDesc.setText(R.string.self_ad_fruit_slogan);
		} else if (TAG_COOLER.equalsIgnoreCase(adTag)) {
			logoImageView.setImageResource(R.drawable.cm_logo);
			bigImageView.setImageResource(R.drawable.self_cooler3);
			adName.setText(R.string.cm_title_big);
			adDesc.setText(R.string.cm_big_text);
		} else if (TAG_VAULT.equalsIgnoreCase(adTag)) {
			logoImageView.setImageResource(R.drawable.vault_logo);
			bigImageView.setImageResource(R.drawable.self_vault3);
			adName.setText(R.string.vault_title_little);
			adDesc.setText(R.string.vault_text_little);
		} else if (TAG_NQMS.equalsIgnoreCase(adTag)) {
			logoImageView.setImageResource(R.drawable.ms_logo);
			bigImageView.setImageResource(R.drawable.nqms_card);
			adName.setText(R.string.ms_title);
			adDesc.setText(R.string.ms_subtitle);
		} else if (TAG_BOOSTER.equalsIgnoreCase(adTag)) {
			logoImageView.setImageResource(R.drawable.booster_logo);
			bigImageView.setImageResource(R.drawable.self_booster3);
			adName.setText(R.string.booster_title_big);
			adDesc.setText(R.string.booster_big_text);
		} else if (TAG_APD.equalsIgnoreCase(adTag)) {
			logoImageView.setImageResource(R.drawable.apd_news_logo);
			bigImageView.setImageResource(R.drawable.apd_news_card);
			// Only the APD card hides the half-star view.
			View rateHalfStar = adItemView.findViewById(R.id.self_ad_rate_half_star);
			if (rateHalfStar != null)
				rateHalfStar.setVisibility(View.GONE);
			adName.setText(R.string.apd_title_little);
			adDesc.setText(R.string.apd_title_subtitle);
		} else if (TAG_WIFI_DOCTOR.equalsIgnoreCase(adTag)) {
			logoImageView.setImageResource(R.drawable.wifi_logo);
			bigImageView.setImageResource(R.drawable.wifi_card);
			adName.setText(R.string.wifi_title_little);
			adDesc.setText(R.string.wifi_title_subtitle);
		} else if (TAG_STK.equalsIgnoreCase(adTag)) {
			logoImageView.setImageResource(R.drawable.self_stk_logo);
			bigImageView.setImageResource(R.drawable.self_stk_card);
			adName.setText(R.string.stk_title_little);
			adDesc.setText(R.string.stk_title_subtitle);
		}

		adItemView.setOnClickListener(onClickListener);
	}
	
	/**
	 * Returns false when either view is null. Otherwise the answer comes from getLocalVisibleRect,
	 * which fills bounds with the ad's own visible area and returns true if any part of it is
	 * currently shown.
	 */
	public static boolean isSeenInSide(View adItemView, View lastVisibleView) {
		if (adItemView != null && lastVisibleView != null) {
			Rect bounds = new Rect();
			lastVisibleView.getHitRect(bounds);
			if (adItemView.getLocalVisibleRect(bounds)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Accepts any object, typically a view tag, and compares its toString() against all eleven
	 * tags ignoring case. Null or an empty string gives false.
	 */
	public static boolean isSelfAd(Object object) {
		if (object == null) {
			return false;
		}
		String adTag = object.toString();
		return !TextUtils.isEmpty(adTag) && (TAG_COOLER.equalsIgnoreCase(adTag) || TAG_VAULT.equalsIgnoreCase(adTag) 
				|| TAG_NQMS.equalsIgnoreCase(adTag) || TAG_APD.equalsIgnoreCase(adTag)
				|| TAG_FRUIT_GO.equalsIgnoreCase(adTag) || TAG_CALL_BLOCKER.equalsIgnoreCase(adTag) 
				|| TAG_WIFI_DOCTOR.equalsIgnoreCase(adTag) || TAG_BOOSTER.equalsIgnoreCase(adTag) 
				|| TAG_MAKE_9.equalsIgnoreCase(adTag) || TAG_WORD_GO.equalsIgnoreCase(adTag)
				|| TAG_STK.equalsIgnoreCase(adTag));
	}

    /**
     * Preference store for saved levels. It is assigned in initLocalAdList before resetLevel runs,
     * and resetLevel depends on that order because it writes through it.
     */
    private static SettingsStore<NQSPFManager.EnumJallaRen> jallarenSpf;

    /**
     * Returns -1 when all eleven packages are installed. Otherwise it returns the level of an
     * uninstalled app chosen from the ladder, or the previous currentLevelInteger when the saved
     * level lies outside 0..11.
     */
    public static int initLocalAdList(Context activity, NQSPFManager.EnumJallaRen adKey) {
        boolean cooler_install = CommonMethod.isPackageInstalled(activity, "com.calretra.coolermaster");
        boolean vault_install = CommonMethod.isPackageInstalled(activity, "com.jallaren.ps");
        boolean nqms_install = CommonMethod.isPackageInstalled(activity, "com.nqmobile.antivirus20");
        boolean apd_install = CommonMethod.isPackageInstalled(activity, "com.apdnews");
        boolean wifi_install = CommonMethod.isPackageInstalled(activity, "com.security.wifi.boost");
        boolean fruit_install = CommonMethod.isPackageInstalled(activity, "com.picoo.fruit.puzzle.match");
        boolean make9_install = CommonMethod.isPackageInstalled(activity, "com.number.puzzle.game.make9");
        boolean stk_install = CommonMethod.isPackageInstalled(activity, "com.jallaren.aotkiller");
        boolean booster_install = CommonMethod.isPackageInstalled(activity, "com.jallaren.mobileguard");
        boolean word_go_install = CommonMethod.isPackageInstalled(activity, "com.crossword.puzzle.games");
        boolean call_blocker_install = CommonMethod.isPackageInstalled(activity, "com.jallaren.mm");
        // Because each of the eleven checks adds an entry when its package is missing, getting
        // past this test guarantees the list below is non-empty.
        if (word_go_install && cooler_install && vault_install && nqms_install && apd_install && stk_install && booster_install && wifi_install && fruit_install &&  make9_install && call_blocker_install) {
            return -1;
        }

        // Insertion order does not matter, since resetLevel searches the list by level value.
        ArrayList<LocalAd> localAdList = new ArrayList<LocalAd>();
        if (!make9_install) {
            localAdList.add(new LocalAd("com.number.puzzle.game.make9", MAKE_9_LEVEL));
        }
        if (!word_go_install) {
            localAdList.add(new LocalAd("com.crossword.puzzle.games", WORD_GO_LEVEL));
        }
        if (!fruit_install) {
            localAdList.add(new LocalAd("com.picoo.fruit.puzzle.match", FRUIT_LEVEL));
        }
        if (!call_blocker_install) {
            localAdList.add(new LocalAd("com.jallaren.mm", CALL_BLOCKER_LEVEL));
        }
        if (!cooler_install) {
            localAdList.add(new LocalAd("com.calretra.coolermaster", CM_LEVEL));
        }
        if (!vault_install) {
            localAdList.add(new LocalAd("com.jallaren.ps", Vault_LEVEL));
        }
        if (!nqms_install) {
            localAdList.add(new LocalAd("com.nqmobile.antivirus20", NQMS_LEVEL));
        }
        if (!apd_install) {
            localAdList.add(new LocalAd("com.apdnews", APD_LEVEL));
        }
        if (!wifi_install) {
            localAdList.add(new LocalAd("com.security.wifi.boost", Wifi_LEVEL));
        }
        if (!stk_install) {
            localAdList.add(new LocalAd("com.jallaren.aotkiller", STK_LEVEL));
        }
        if (!booster_install) {
            localAdList.add(new LocalAd("com.jallaren.mobileguard", Booster_LEVEL));
        }
        LogUtil2.log("SelfAd", "Local Ad list size : " + localAdList.size());
        jallarenSpf = NQSPFManager.get(activity).jallaRen;
        // With no saved value for this key, the search starts at topLevel, 11.
        int currLevel = jallarenSpf.getInt(adKey, topLevel);
        LogUtil2.log("SelfAd", "Local Ad currLevel : " + currLevel);
        int level = resetLevel(currLevel, localAdList, adKey);
        LogUtil2.log("SelfAd", "Local Ad resetLevel : " + level);
        return level;
    }

    /**
     * Scans for an ad at the given level. On a hit it saves level-1 as the next start, wrapping to
     * topLevel once below Picoo_LEVEL, and returns the hit. On a miss it steps one level down and
     * recurses. For example, with a saved 11, CoolerMaster installed and the vault missing: 11
     * misses, the call recurses with 10, the vault matches, 9 is saved and 10 is returned.
     */
    private static int resetLevel(int level, ArrayList<LocalAd> localAdList, NQSPFManager.EnumJallaRen adKey) {
        if (localAdList != null && localAdList.size() > 0) {
            for (int i = 0; i < localAdList.size(); i++) {
                if (localAdList.get(i).getLevel() == level) {
                    currentLevelInteger = level;
                    level--;
                    // A hit at level 1 saves 0 here without wrapping. The next call misses at 0,
                    // steps to -1 and wraps to 11 further down.
                    if (level < Picoo_LEVEL) {
                        level = topLevel;
                    }
                    jallarenSpf.putInt(adKey, level);
                    return currentLevelInteger;
                }
            }
            // Levels outside 0..11, for example a stored 50, skip the search and fall through to
            // return the previous currentLevelInteger.
            if (level <= topLevel && level >= Picoo_LEVEL) {
                level--;
                if (level < Picoo_LEVEL) {
                    level = topLevel;
                }
                // The search terminates because each descent stays inside 0..11 and wraps at most
                // once, and the non-empty list holds an entry at one of levels 1..11.
                return resetLevel(level, localAdList, adKey);
            }
        }
        return currentLevelInteger;
    }
}
