/*
 * Shows the detail page for one installed app, whose package name, info and flags come from the
 * fragment arguments. The page has storage size, live memory use, user label tags, an ad slot and
 * an optional search box. onCreateView must call initDatas first, because it sets mActivity,
 * mContext and pkgName, and every later step reads them. Memory is read on a worker thread; a
 * Timer then sends ticks through a weak Handler that redraws a jittered figure every 500 ms. The
 * ad slot tries an XP native ad, then Facebook, Admob or Kika, then a local promo card, and the
 * shared isAdCallBack flag lets the first result that arrives fill the slot. refreshDates marks
 * the fragment stale, and the next onResume reloads all of these sections.
 */
package com.jallaren.antivirus.ad.baike.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.android.csk.SearchHost;
import com.cmcm.android.csk.listener.SearchBuzzListener;
import com.cmcm.android.csk.widget.SearchBuzzSetting;
import com.cmcm.android.csk.widget.SearchBuzzView;
import com.calretra.baike.model.AppBaiKeInfo;
import com.calretra.baike.model.Label;
import com.ixtetec.xp.NativeSdk;
import com.ixtetec.xp.model.NativeAd;
import com.jallaren.antivirus.ad.FaceBookAdListener;
import com.jallaren.antivirus.ad.FaceBookAdLoadListener;
import com.jallaren.antivirus.ad.FaceBookAdViewFactory;
import com.jallaren.antivirus.ad.LocalAd;
import com.jallaren.antivirus.ad.baike.BaiKeActivity;
import com.jallaren.antivirus.ad.baike.TaskManagerService;
import com.jallaren.antivirus.ad.baike.advancedadmob.AdmobAdvancedLoaderListener;
import com.jallaren.antivirus.ad.baike.advancedadmob.Admob_AdvancedFactory;
import com.jallaren.antivirus.ad.baike.view.WaveView;
import com.jallaren.antivirus.ad.baike.widget.Tag;
import com.jallaren.antivirus.ad.baike.widget.TagListView;
import com.jallaren.antivirus.ad.kika.KikaAdManager;
import com.jallaren.antivirus.ad.kika.KikaAdView;
import com.jallaren.antivirus.ad.kika.KikaLoadListener;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.screen.AdDataHelper;
import com.jallaren.antivirus.ui.slidinguppanel.LockableScrollView;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.JallaRenPrefHolder;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.scan.AppInstallMonitor;
import com.jallaren.system.NetworkChecker;
import com.telromex.antivirus.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.android.PackageUtils2;

/**
 * The fragment itself listens for local card clicks, results from three ad providers and scroll
 * events, so every callback below works on the same fields.
 */
public class BaikeDetailFragment extends Fragment implements OnClickListener, FaceBookAdLoadListener, AdmobAdvancedLoaderListener, KikaLoadListener, LockableScrollView.OnScrollListener {
    private static final String TAG = "BaikeDetailFragment";

    private WaveView mWaveView;
    private TextView mRomData;
    private TextView mRomUnit;
    private TextView mRamData;
    private TextView mRamUnit;
    private TextView mRamNoData;
    private LinearLayout mAdParentView;
    private FrameLayout mAppDataView;
    private LinearLayout mMemoryDataView;
    private TagListView mTagListView;
    private View view;
    private Context mContext;
    private BaiKeActivity mActivity;
    /**
     * Static, so it is shared by all instances. onDestroy clears it, and initMemory fetches it
     * again before each memory query.
     */
    private static ActivityManager mActivityManager;// activity 管理器
    /**
     * Memory of the running app, multiplied by 1024 before formatting, so it is held in units of
     * 1024 bytes. A value of zero or less means not running or unknown. refreshDates resets it to
     * 0 so that initMemory queries again.
     */
    private int totalMemory = 0;// 内存使用量
    private String pkgName;
    /**
     * Sum of cache, code and data sizes from PkgSizeObserver. It stays 0 when the stats query
     * fails, and the UI then shows 0.00 MB.
     */
    private long totalSize;
    /**
     * Version code passed in the arguments. A value of 0 turns off the newer-version check in
     * refreshUpdateView.
     */
    private int currentVc = 0;
    private final List<Tag> mTags = new ArrayList<Tag>();
    private AppBaiKeInfo mAppBaiKeInfo;
    // 广告相关
    private LinearLayout fbView;
    private View fbView_item;
    private View LocalView_item;
    private View adView;
    private FaceBookAdViewFactory mFbviewFactory;
    private Admob_AdvancedFactory mAdAdvancedFactory;
    /**
     * Set by the first ad source that fills the slot, by the local fallback, or by the 11-second
     * timeout. Any result that arrives after it is set goes to getLocalAdView, which does nothing
     * once the flag is true.
     */
    private boolean isAdCallBack = false; //标志广告是否加载，是否用本地广告顶上
    /**
     * Holds only the promo apps that are not installed, each with its rotation level.
     */
    private List<LocalAd> localAdList;
    /**
     * Rotation levels for the local promo cards, from 4 down to 0. Level 0 is only the lower bound
     * of the rotation in resetLevel; no card uses it.
     */
    private int NQMS_LEVEL = 4;
    private int CM_LEVEL = 3;
    private int Booster_LEVEL = CM_LEVEL - 1;
    private int Vault_LEVEL = Booster_LEVEL - 1;
    private int Picoo_LEVEL = Vault_LEVEL - 1;
    private JallaRenPrefHolder<NQSPFManager.EnumJallaRen> jallarenSpf;
    /**
     * Set by refreshDates and cleared by onResume after it has rebuilt the page for the new app.
     */
    private boolean isOnNewIntentRefresh = false;
    /**
     * The value 1 shows the "go to another page" view; any other value hides it.
     */
    private int mCurrentGoAnohterIndex = 0;
    private View goAnoher_view;


    //searchbox
    private boolean isEnterSetSetting = false;
    /**
     * Makes the keyword impression event fire once per successful search box load.
     */
    private boolean isRecordSearchBuzzGA = false;
    private boolean isLoadSearchBuzzSuccess = false;
    /**
     * Stays null until initMemory finds memory data. The handler checks it and shows 0 until then.
     */
    private Random mRandom;
    private LinearLayout mSearchBoxLayout;
    SearchBuzzSetting mSetting;
    SearchBuzzSetting.Builder mBuilder;
    private LinearLayout mSearchboxContainer;
    private SearchBuzzView mTrendingLayout;
    private EditText searchText;
    private ImageView searchBtn;

    /**
     * Becomes true after the first ad impression (network or local) has been recorded, so onScroll
     * reports it only once.
     */
    private boolean isShowAd = false;
    private boolean isGoViewShow = false;
    private PackageInfo packageInfo;
    private LinearLayout mDetailContainer;
    private String installedAppName;
    private boolean hasXpnativeAd;
    /**
     * Dialog for an uninstalled app. It is built at most once, because appHasUninstalledDialog
     * returns early when this is non-null.
     */
    private AlertDialog dlg;
    private Timer timer;
    private MyTimerTask mTask;
    private final int MIN = -1024;
    private final int MAX = 1024;

    /**
     * Holds the fragment through a WeakReference, so queued timer messages and delayed runnables
     * do not keep a destroyed fragment alive. Each message is one redraw tick, and its content is
     * ignored. The shown value is totalMemory plus a random offset. Example: totalMemory 3000 is
     * under the 5120 threshold, so nextInt(205) - 102 adds between -102 and +102, and the display
     * moves within 2898..3102 units of 1024 bytes.
     */
    private static class MyWeakHandler extends Handler {
        private WeakReference<BaikeDetailFragment> weakReference;

        public MyWeakHandler(BaikeDetailFragment f) {
            weakReference = new WeakReference<BaikeDetailFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaikeDetailFragment f = weakReference.get();

            if (f != null && msg != null) {
                // Not running or no data, so the number is cleared and the unit text shows the
                // "not running" string instead.
                if (f.totalMemory <= 0) {
                    f.mRamData.setText("");
                    f.mRamUnit.setText(f.getString(R.string.baike_app_notruning));
                    LogUtil2.log(TAG, "-------not run");
                } else {
                    if (f.mWaveView != null) {
                        if (f.mWaveView.getVisibility() != View.VISIBLE) {
                            f.mWaveView.setVisibility(View.VISIBLE);
                        }
                    }
                    // 5 * 1024 = 5120. Above it the jitter widens to nextInt(2049) - 1024, which
                    // is ±1024 units, so larger values move in proportion.
                    if (f.totalMemory < 5 * 1024) {
                        int memory = 0;
                        if (f.mRandom != null) {
                            // If mRandom is still null, memory stays 0 and the display shows zero
                            // rather than the real value.
                            memory = f.totalMemory + f.mRandom.nextInt(205) - 102;
                        }
                        String[] value = AppInstallMonitor.formatSize(memory * (long) 1024);
                        f.mRamData.setText(value[0]);
                        f.mRamUnit.setText(value[1]);
                    } else {
                        int memory = 0;
                        if (f.mRandom != null) {
                            memory = f.totalMemory + f.mRandom.nextInt(2049) - 1024;
                        }
                        String[] value = AppInstallMonitor.formatSize(memory * (long) 1024);
                        f.mRamData.setText(value[0]);
                        f.mRamUnit.setText(value[1]);
                    }
                }
            }
        }
    }

    /**
     * Built with Handler's no-argument constructor, so it is bound to the looper of the thread
     * that constructs the fragment. end() sets it to null.
     */
    private MyWeakHandler mHandler = new MyWeakHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view to the container.
        view = inflater.inflate(R.layout.baike_detail, null);

        // Order matters: initDatas reads the arguments and activity, initView binds the views, and
        // refreshUpdateView and the later steps need both.
        initDatas();
        initView();
        refreshUpdateView(mActivity);
        setCommentTag();
        setAD();
        setGoViewData();
        // The search box is built only when the feature is enabled. Without a network,
        // initSearchBoxLayout leaves mSearchBoxLayout null, and addSearchBoxView then adds
        // nothing.
        if(AdDataHelper.isSearchBoxEnabled(mContext)){
            initSearchBoxLayout();
            addSearchBoxView();
            addScrollChangeListener();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only for the page visible at creation. The charging-boost card is added when its
        // switch is off and setup is complete.
        if (getUserVisibleHint()){
            if(!FeaturePreferences.isChargingBoostSwitch(mContext)) {
                if (CommonMethod.isChargingBoostSetupComplete(mContext)) {
                    mActivity.initChargingBoostCard(view, 0);
                }
            }
            // After 3 seconds the card guide animation runs once, unless the tip was already
            // shown. Visibility is checked again because the user may have swiped away during the
            // delay.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(FeaturePreferences.isBaikeTipShown(mContext, 0)){
                        return;
                    }
                    if(getUserVisibleHint()){
                        mActivity.startCardGuideAnim(0);
                    }
                }
            }, 3000);
        }
    }

    /**
     * Guard flags, so each expand or collapse starts the arrow rotation only on its first
     * animation frame. isCardExpanded tracks the current state of the tag card.
     */
    private boolean isStartRotateDownAnim = false;
    private boolean isStartRotateUpAnim = false;
    private boolean isCardExpanded = false;

    /**
     * Collapsed (mNewHeight) and full (mOldHeight) heights of the tag card, in pixels, with the
     * two click listeners that swap each other after every animation.
     */
    private LinearLayout.LayoutParams mParams;
    private int mOldHeight;
    private int mNewHeight;
    private View.OnClickListener expandListener;
    private View.OnClickListener collapseListener;
    private RotateAnimation mRotateDownAnimation;
    private View mTagViewRoot;
    private LinearLayout mWikiDown;
    private ImageView mWikiDownImage;

    /**
     * Rebuilds the label tags from mAppBaiKeInfo and sizes the tag card. A null info changes
     * nothing, and an empty label list hides the card. Category 1, 2 and 3 get the good, neutral
     * and bad background and text colour. Any other category keeps -1 for both resource ids.
     */
    private void setCommentTag() {
        AppBaiKeInfo info = mAppBaiKeInfo;
        if (info != null) {
            List<Label> list = new ArrayList<Label>();
            list = info.getLabels();
            if (null != list && list.size() > 0) {
                // On a refresh the tags from the previous app are removed first, so they do not
                // pile up.
                if (null != mTags && mTags.size() > 0) {
                    for (Tag t : mTags) {
                        mTagListView.removeTag(t);
                    }
                    mTags.clear();
                }
                for (int i = 0; i < list.size(); i++) {
                    Tag tag = new Tag();
                    tag.setId(i);
                    tag.setChecked(true);
                    int category = list.get(i).getCategory();
                    int resourceId = -1;
                    int backgroudId = -1;
                    switch (category) {
                        case 1:
                            backgroudId = R.drawable.tag_bg_good;
                            resourceId = R.color.nq_2a9a21;
                            break;
                        case 2:
                            backgroudId = R.drawable.tag_bg;
                            resourceId = R.color.nq_545454;
                            break;
                        case 3:
                            backgroudId = R.drawable.tag_bg_bad;
                            resourceId = R.color.nq_f0462f;
                            break;
                    }
                    LogUtil2.debug(TAG, "baike-- category=" + category + "---resource tv Id=" + resourceId);
                    tag.setTagViewTextColorResId(resourceId);
                    tag.setBackgroundResId(backgroudId);
                    // Title format is name(count), for example a label "Fast" with count 12 reads
                    // "Fast(12)".
                    tag.setTitle(list.get(i).getName() + "(" + list.get(i).getCount() + ")");
                    mTags.add(tag);
                }

                mTagListView.setTags(mTags);
                mTagViewRoot.setVisibility(View.VISIBLE);

                // The full height grows with the label count: 1 to 3 labels use 64dip, 4 to 6 use
                // 104dip, and more than 6 use 144dip. The collapsed height is 88dip.
                int lineLabel = mTags.size();
                if (lineLabel >= 1 && lineLabel <= 3) {
                    mOldHeight = getResources().getDimensionPixelSize(R.dimen.nq_margin_64dip);
                } else if (lineLabel > 3 && lineLabel <= 6) {
                    mOldHeight = getResources().getDimensionPixelSize(R.dimen.nq_margin_104dip);
                } else if (lineLabel > 6) {
                    mOldHeight = getResources().getDimensionPixelSize(R.dimen.nq_margin_144dip);
                }
                mNewHeight = getResources().getDimensionPixelSize(R.dimen.nq_margin_88dip);

                // Only a card taller than the collapsed height becomes collapsible. Example: 5
                // labels give 104dip against 88dip, so the card starts collapsed with an arrow. 2
                // labels give 64dip, take the else branch and show at full height with no arrow.
                if (mOldHeight > mNewHeight) {
                    // The LayoutParams are reused when present. A fresh set with the card's top
                    // margin is created only when the view has none.
                    mParams = (LinearLayout.LayoutParams) mTagViewRoot.getLayoutParams();
                    if (mParams == null) {
                        mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.nq_margin_88dip));
                        mParams.topMargin = getResources().getDimensionPixelSize(R.dimen.baike_card_margintop);
                    }
                    mParams.height = mNewHeight;
                    mTagViewRoot.setLayoutParams(mParams);
                    // The height has just been reset to collapsed, so an arrow left in the
                    // expanded position is rotated back down.
                    if (isCardExpanded) {
                        if (mWikiDownImage != null && mRotateDownAnimation != null) {
                            mWikiDownImage.startAnimation(mRotateDownAnimation);
                        }
                    }
                    // The animators give only the interpolated values over 350 ms. The update
                    // listeners below apply each value to LayoutParams.height, which is what
                    // actually resizes the card.
                    final ObjectAnimator mExpandAnimator = ObjectAnimator.ofFloat(mTagViewRoot, "height", mNewHeight, mOldHeight);
                    mExpandAnimator.setDuration(350);

                    final ObjectAnimator mCollapseAnimator = ObjectAnimator.ofFloat(mTagViewRoot, "height", mOldHeight, mNewHeight);
                    mCollapseAnimator.setDuration(350);

                    // The up and down rotations run 0→180 and 180→360 degrees about the icon
                    // centre. fillAfter keeps the arrow where each rotation ends.
                    final RotateAnimation mRotateUpAnimation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateUpAnimation.setDuration(200);
                    mRotateUpAnimation.setFillAfter(true);

                    mRotateDownAnimation = new RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateDownAnimation.setDuration(200);
                    mRotateDownAnimation.setFillAfter(true);

                    // Expanding removes the arrow container's background on the first frame. When
                    // the animated fraction reaches 1, the click target is switched to
                    // collapseListener, so clicks alternate between expand and collapse.
                    expandListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mExpandAnimator.start();
                            isStartRotateUpAnim = false;
                            mExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // The animated value is a float and is truncated to whole
                                    // pixels.
                                    int i = ((Float) animation.getAnimatedValue()).intValue();
                                    mParams = (LinearLayout.LayoutParams) mTagViewRoot.getLayoutParams();
                                    if (mParams == null) {
                                        mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        mParams.topMargin = getResources().getDimensionPixelSize(R.dimen.baike_card_margintop);
                                    }
                                    mParams.height = i;
                                    mTagViewRoot.setLayoutParams(mParams);

                                    if (!isStartRotateUpAnim) {
                                        isStartRotateUpAnim = true;
                                        mWikiDownImage.startAnimation(mRotateUpAnimation);
                                        isCardExpanded = true;
                                        mWikiDown.setBackgroundResource(0);
                                    }
                                    if (animation.getAnimatedFraction() == 1) {
                                        mWikiDown.setOnClickListener(collapseListener);
                                    }
                                }
                            });
                        }
                    };
                    // Mirror of expandListener. It shrinks back to mNewHeight, restores the
                    // down-arrow background and, when finished, hands the click back to
                    // expandListener.
                    collapseListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mCollapseAnimator.start();
                            isStartRotateDownAnim = false;
                            mCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int i = ((Float) animation.getAnimatedValue()).intValue();
                                    mParams = (LinearLayout.LayoutParams) mTagViewRoot.getLayoutParams();
                                    if (mParams == null) {
                                        mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        mParams.topMargin = getResources().getDimensionPixelSize(R.dimen.baike_card_margintop);
                                    }
                                    mParams.height = i;
                                    mTagViewRoot.setLayoutParams(mParams);
                                    if (!isStartRotateDownAnim) {
                                        isStartRotateDownAnim = true;
                                        mWikiDownImage.startAnimation(mRotateDownAnimation);
                                        isCardExpanded = false;
                                        mWikiDown.setBackgroundResource(R.drawable.wiki_down_bg);
                                    }
                                    if (animation.getAnimatedFraction() == 1) {
                                        mWikiDown.setOnClickListener(expandListener);
                                    }
                                }
                            });
                        }
                    };
                    mWikiDown.setVisibility(View.VISIBLE);
                    mWikiDown.setOnClickListener(expandListener);
                } else {
                    // Non-collapsible case: the card takes its full content height and the expand
                    // arrow is hidden.
                    mParams = (LinearLayout.LayoutParams) mTagViewRoot.getLayoutParams();
                    if (mParams == null) {
                        mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.nq_margin_88dip));
                        mParams.topMargin = getResources().getDimensionPixelSize(R.dimen.baike_card_margintop);
                    }
                    mParams.height = mOldHeight;
                    mTagViewRoot.setLayoutParams(mParams);
                    mWikiDown.setVisibility(View.GONE);
                }


            } else {
                mTagViewRoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called on the worker thread started by refreshUpdateView, so the service lookups happen off
     * the UI thread and every view change is posted with runOnUiThread. It does nothing while
     * totalMemory is already positive; refreshDates sets it back to 0 to force a new read.
     */
    private void initMemory() {
        if (totalMemory <= 0) {
            if (TaskManagerService.isRunningApp(pkgName.trim())) {
                mActivityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                totalMemory = TaskManagerService.getMemory(getActivity(), pkgName, mActivityManager);
                LogUtil2.info(TAG, "---totalmemory:" + totalMemory);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A running app can still report no memory; this case gets the same "not
                        // running" layout as the else branch.
                        if (totalMemory <= 0) {
                            LogUtil2.debug("test", "------no data memeory < 0");
                            mMemoryDataView.setVisibility(View.GONE);
                            mRamNoData.setVisibility(View.VISIBLE);
                            mRamNoData.setText(R.string.baike_app_notruning);
                            if (mWaveView != null) {
                                mWaveView.setVisibility(View.GONE);
                            }
                        } else {
                            mMemoryDataView.setVisibility(View.VISIBLE);
                            if (mWaveView != null) {
                                mWaveView.setVisibility(View.VISIBLE);
                            }
                            mRamNoData.setVisibility(View.GONE);
                            String[] value = AppInstallMonitor.formatSize((long) totalMemory * 1024);
                            mRamData.setText(value[0]);
                            mRamUnit.setText(value[1]);

                            // mRandom must exist before the timer starts, or the handler would
                            // draw 0 instead of a jittered value.
                            mRandom = new Random();
                            startMemoryChange();
                            LogUtil2.debug("test", "------has data memeory");
                        }
                    }
                });

            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMemoryDataView.setVisibility(View.GONE);
                        mRamNoData.setVisibility(View.VISIBLE);
                        mRamNoData.setText(R.string.baike_app_notruning);
                        if (mWaveView != null) {
                            mWaveView.setVisibility(View.GONE);
                        }
                        LogUtil2.log(TAG, "------no data memeory");
                    }
                });

            }
        }
    }

    /**
     * Cancels any earlier timer and task, so repeated refreshes never leave two timers ticking.
     * The new task fires at once and then every 500 ms on the Timer thread, and each tick is
     * handed to mHandler's looper.
     */
    private void startMemoryChange() {

        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        mTask = new MyTimerTask(mHandler);
        timer.schedule(mTask, 0, 500);

    }

    /**
     * Builds the keyword view only when a network is available. The settings give 2 columns of 6
     * keywords with one text style for each of the six slots. loadData starts the request, whose
     * result arrives through SearchBuzzViewListenerImpl.
     */
    private void initSearchBoxLayout() {
        if (NetworkChecker.isNetworkAvailable(mContext)) {
            mSearchBoxLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.searchbuzz_baike, null);

            mTrendingLayout = (SearchBuzzView) mSearchBoxLayout.findViewById(R.id.trending_layout);
            searchText = (EditText) mSearchBoxLayout.findViewById(R.id.et_searchtext);
            searchBtn = (ImageView) mSearchBoxLayout.findViewById(R.id.iv_search);
            LinearLayout searchbox = (LinearLayout) mSearchBoxLayout.findViewById(R.id.ll_search_container);
            ImageView refreshBtn = (ImageView) mSearchBoxLayout.findViewById(R.id.iv_refresh);

            mBuilder = new SearchBuzzSetting.Builder("YOUR_SEARCHBUZZ_APP_KEY","YOUR_SEARCHBUZZ_CHANNEL_ID", new SearchBuzzViewListenerImpl());
            mBuilder.setColumnsType(2);
            mBuilder.setKeyWordsCount(6);
            mBuilder.setIconColor(getResources().getColor(R.color.nq_ffffff));
            mBuilder.setSize(getResources().getDimensionPixelSize(R.dimen.nq_textsize_12sp), getResources().getDimensionPixelSize(R.dimen.nq_textsize_12sp));
            mBuilder.setTextSize(12.0f);
            mBuilder.setTextStyles(new SearchBuzzSetting.TextStyle[] {
                    new SearchBuzzSetting.TextStyle(R.style.buzz_baike_item_style_normal),
                    new SearchBuzzSetting.TextStyle(R.style.buzz_baike_item_style2),
                    new SearchBuzzSetting.TextStyle(R.style.buzz_baike_item_style3),
                    new SearchBuzzSetting.TextStyle(R.style.buzz_baike_item_style_normal),
                    new SearchBuzzSetting.TextStyle(R.style.buzz_baike_item_style_normal),
                    new SearchBuzzSetting.TextStyle(R.style.buzz_baike_item_style6)});
            mBuilder.setMargins(0,getResources().getDimensionPixelSize(R.dimen.nq_margin_12dip),getResources().getDimensionPixelSize(R.dimen.nq_margin_12dip),0);
            mBuilder.setPadding(getResources().getDimensionPixelSize(R.dimen.nq_margin_6dip), getResources().getDimensionPixelSize(R.dimen.nq_margin_6dip), getResources().getDimensionPixelSize(R.dimen.nq_margin_6dip), getResources().getDimensionPixelSize(R.dimen.nq_margin_6dip));
            mSetting = mBuilder.build();

            mTrendingLayout.setSearchBuzzSetting(mSetting);

            mTrendingLayout.loadData();

            // The search host is read once, when the box is built, and each search uses that
            // value.
            final String searchHost = SearchHost.get(mContext);
            searchBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!NetworkChecker.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, getResources().getString(R.string.more_network_connect_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        // The URL carries the text as typed. The trimmed copy only decides whether
                        // to open it, so blank input or a null host opens nothing.
                        String keyword = searchText.getText().toString();
                        StringBuilder sb = new StringBuilder();
                        sb.append("https://").append(searchHost).append("/yhs/mobile/search?hspart=cheetah&hsimp=yhs-cheetah_055&type=").append("YOUR_SEARCH_TYPE_ID").append("&p=").append(keyword);

                        if (null != keyword) {
                            keyword = keyword.trim();
                        }
                        if (null != searchHost && !TextUtils.isEmpty(keyword)) {
                            LogUtil2.info("SearchBuzz", "CSK:onSearchBarClicked() url:" + sb.toString());
                            openBrowserWithUrl(sb.toString());
                        }
                    }
                }
            });

            // Tapping anywhere on the search box acts the same as tapping the search icon.
            searchbox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchBtn.performClick();
                }
            });

            refreshBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkChecker.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, getResources().getString(R.string.more_network_connect_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        if (mTrendingLayout != null) {
                            mTrendingLayout.loadData();
                        }
                    }
                }
            });
        }
    }

    /**
     * getLocalVisibleRect overwrites the rect with the visible part of v and returns true if any
     * part of v is on screen. The scroll view's hit rect passed in is only a buffer.
     */
    private boolean isSeenInSide(View v) {
        Rect rect = new Rect();
        mScrollView.getHitRect(rect);
        return v.getLocalVisibleRect(rect);
    }

    /**
     * The first time the search box scrolls into view, the setting is applied again after 20 ms
     * and isEnterSetSetting is latched. Every later scroll only tries to record the keyword
     * impression.
     */
    private void addScrollChangeListener() {
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (isEnterSetSetting) {
                    recordSearchBuzzGA();
                } else {
                    if (mSearchBoxLayout != null && isSeenInSide(mSearchBoxLayout)) {
                        if (mTrendingLayout != null && mSetting != null && !isEnterSetSetting) {
                            mSearchBoxLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mTrendingLayout.setSearchBuzzSetting(mSetting);
                                }
                            }, 20);
                            isEnterSetSetting = true;
                        }
                    }
                }

            }
        });
    }


    /**
     * The container stays hidden unless a search box layout was actually built.
     */
    private void addSearchBoxView() {
        if (mSearchBoxLayout != null) {
            mSearchboxContainer.setVisibility(View.VISIBLE);
            mSearchboxContainer.addView(mSearchBoxLayout);
        }
    }

    /**
     * Binds every view the other methods use, so it must run before setCommentTag, setAD and
     * setGoViewData. The scroll view reports scrolls to this fragment's onScroll.
     */
    public void initView() {
        if (view != null) {
            mRomData = (TextView) view.findViewById(R.id.baike_appdata_rom_value);
            mRomUnit = (TextView) view.findViewById(R.id.baike_appdata_rom_unit);
            mRamData = (TextView) view.findViewById(R.id.baike_appdata_ram_value);
            mRamUnit = (TextView) view.findViewById(R.id.baike_appdata_ram_unit);
            mRamNoData = (TextView) view.findViewById(R.id.baike_app_memory_nodatetext);
            mWaveView = (WaveView) view.findViewById(R.id.baike_waveview);
            mMemoryDataView = (LinearLayout) view.findViewById(R.id.baike_appdata_memory_textsview);
            mAppDataView = (FrameLayout) view.findViewById(R.id.baike_appdatadetailview);
            mTagViewRoot = view.findViewById(R.id.baike_detail_usertag_view);
            mTagListView = (TagListView) mTagViewRoot.findViewById(R.id.tagview);
            mDetailContainer = (LinearLayout) view.findViewById(R.id.ll_detail_container);
            fbView = (LinearLayout) view.findViewById(R.id.baike_fb_ad);
            mAdParentView = (LinearLayout) view.findViewById(R.id.fbviewitem);
            goAnoher_view = view.findViewById(R.id.baike_go_another_view);
            mWikiDown = (LinearLayout) view.findViewById(R.id.ll_wiki_down);
            mWikiDownImage = (ImageView) view.findViewById(R.id.iv_wiki_down);
            mScrollView = (LockableScrollView) view.findViewById(R.id.baike_detail_scrollview);
            mScrollView.setOnScrollListener(this);
            mSearchboxContainer = (LinearLayout) view.findViewById(R.id.adview_searchbuzz);

            // The listener removes itself on the first layout pass, so the entry animation of the
            // detail container is set up only once.
            mDetailContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mDetailContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    startDetailContainerAnim();
                }
            });
            AdDataHelper.prepareDetailView(mContext);
        }
    }

    /**
     * The visibility follows mCurrentGoAnohterIndex. The button switches the activity to tab "1"
     * and records a click event.
     */
    private void setGoViewData() {
        if (mCurrentGoAnohterIndex == 1) {
            goAnoher_view.setVisibility(View.VISIBLE);
        } else {
            goAnoher_view.setVisibility(View.GONE);
        }
        Button go_btn = (Button) goAnoher_view.findViewById(R.id.baike_go_btn);
        go_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil2.debug(TAG, "go detail page");
                EventTracker.trackEvent("Baike Content guide", "Details Content guide Click", null, null);
                ((BaiKeActivity) getActivity()).setTabPage("1");
            }
        });
    }

    /**
     * Stops the memory ticks: it cancels the timer and task and drops the handler reference. After
     * this, mHandler is null.
     */
    public void end() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mHandler != null) {
            mHandler = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    //////////////////////////////广告- start//////////////////////////////////////
    private void getLocalAdView() {
        // The first caller latches isAdCallBack and builds the local promo card. Later callers do
        // nothing, so at most one fallback card is added per ad cycle.
        if (!isAdCallBack) {
            isAdCallBack = true;
            initLocalAdList();
        }
    }

    private void setAD() {
        // For one package the request is sent from a new background thread with isFacebook true,
        // and initfbView then prepares a Looper on that thread. Other packages request on the
        // calling thread.
        if (!pkgName.equals("com.facebook.katana")) {
            if (hasXpnativeAd) {
                LogUtil2.log("XpNativeAd", "request 202");
                requestXpNativeAd(false);
            } else {
                initAd(false);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (hasXpnativeAd) {
                        LogUtil2.log("XpNativeAd", "request 217");
                        requestXpNativeAd(true);
                    } else {
                        initAd(true);
                    }
                }
            }).start();
        }
        // Timeout: if no source has filled the slot within 11 seconds, the local card is shown and
        // the flag is set, so late network results are diverted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdCallBack) {//11s后 ，被标记位为未广告load处理，跟进
                    LogUtil2.log("XpNativeAd", "getLocalAdview L222  FB ad don't callback");
                    getLocalAdView();
                    isAdCallBack = true;
                }
            }
        }, 11 * 1000);
    }

    /**
     * Asks the native SDK for a cached ad under a single key. Both callbacks move to the UI thread
     * before touching views.
     */
    private void requestXpNativeAd(final boolean isFacebook) {
        final String[] baikeXpAdKey = {"YOUR_XP_AD_KEY"};
        NativeSdk.requestCachedNativeAd(getActivity(), baikeXpAdKey, new NativeSdk.AdsCallback() {
            @Override
            public void onSuccess(final Map adsMap) {
                LogUtil2.log("XpNativeAd", "onSuccess");
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Only the first ad under the key is shown, and its impression is reported
                        // at once with onAdShow.
                        final List ads = (List) adsMap.get(baikeXpAdKey[0]);
                        if (null != ads && ads.size() > 0) {
                            NativeAd nd = (NativeAd) ads.get(0);
                            NativeSdk.onAdShow(getActivity(), nd);
                            LogUtil2.log("XpNativeAd", "onSuccess : success" + ads.size());
                            fbView_item = AdDataHelper.createXpAdView(nd, getActivity());
                            // An ad that comes after the timeout or another source (isAdCallBack
                            // set), or a view that cannot be built, goes to the local path
                            // instead.
                            if (fbView_item == null || isAdCallBack) {
                                getLocalAdView();
                            } else {
                                fbView.setVisibility(View.VISIBLE);
                                LinearLayout liv = (LinearLayout) view.findViewById(R.id.fbviewitem);
                                liv.addView(fbView_item);
                                isAdCallBack = true;
                            }
                        } else {
                            // An empty result falls through to the next provider in the chain.
                            initAd(isFacebook);
                            LogUtil2.log("XpNativeAd", "onSuccess : fail");
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                LogUtil2.log("XpNativeAd", "onFailure");
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // On failure the next provider is tried only with a network. Offline, the
                        // local card is used at once.
                        if (NetworkChecker.isNetworkAvailable(getActivity())) {
                            initAd(isFacebook);
                        } else {
                            getLocalAdView();
                        }
                    }
                });
            }
        });
    }

    /**
     * Network ads need a connection and SDK level 9 or higher; otherwise the local card is used. A
     * preference from AdDataHelper picks Facebook or the other providers.
     */
    private void initAd(boolean isFacebook) {
        if (NetworkChecker.isNetworkAvailable(getActivity()) && NetworkChecker.getSdkVersion() >= 9) {
            if (AdDataHelper.shouldUseFacebookAd(getActivity())) {
                initfbView(isFacebook);
            } else {
                initAdmobAdorKika();
            }
        } else {
            getLocalAdView();
        }
    }

    /**
     * Placement type 2 selects Admob and type 1 selects Kika. Any other value requests nothing, so
     * the 11-second timeout provides the local card.
     */
    private void initAdmobAdorKika() {
        if (FeaturePreferences.getPlacementAdType(mContext, 1) == 2) {
            requestAdmobAdvanced();
        } else if (FeaturePreferences.getPlacementAdType(mContext, 1) == 1) {
            requestKikaAd();
        }
    }

    //kika广告初始化
    private void requestKikaAd() {
        // Slot 7 is the placement used here, in getKikaAdView and in removeListener in onDestroy.
        KikaAdManager.getInstance().loadKikaAd(7, this);
    }

    @Override
    public void kikaLoadSuccess() {
        LogUtil2.info("kikaad", "BaikeDetailFragment kikaLoadSuccess: ");
        // kikaAdView is non-null inside the next block, so the null test below is decided by
        // isAdCallBack alone. When another source got there first, getLocalAdView does nothing and
        // an error event is recorded.
        KikaAdView kikaAdView = KikaAdManager.getKikaAdView(mActivity.getApplicationContext(), false, 7);
        if (kikaAdView != null) {
            fbView_item = kikaAdView;
            if (fbView != null) {
                fbView.setVisibility(View.VISIBLE);
            }
            if (fbView_item == null || isAdCallBack) {
                getLocalAdView();
                EventTracker.trackEvent("Ad Impressions Error", "RTP Baike kika Error",
                        "Error: fbView_item is null", null);
            } else {
                refreshAdView(fbView_item);
                isAdCallBack = true;
            }

        }
    }

    @Override
    public void kikaLoadFail() {
        getLocalAdView();
    }

    /**
     * Destroys any earlier factory, so only one Admob request is active at a time. This fragment
     * then receives its success, failure and click callbacks.
     */
    private void requestAdmobAdvanced() {
        if (mAdAdvancedFactory != null) {
            mAdAdvancedFactory.destroy();
            mAdAdvancedFactory = null;
        }
        mAdAdvancedFactory = new Admob_AdvancedFactory(getActivity().getApplicationContext());
        mAdAdvancedFactory.refreshAd(true, true, "YOUR_ADMOB_AD_UNIT_ID");
        mAdAdvancedFactory.setAdvancedListener(BaikeDetailFragment.this);

    }

    @Override
    public void admobAdvancedLoadSuccess() {
        if (mAdAdvancedFactory == null) {
            EventTracker.trackEvent("Ad Impressions Error", "RTP Baike Admob Error",
                    "Error: mAdmobAdFactory is null", null);
        } else {
            View admobView = mAdAdvancedFactory.getAdmobView(getActivity(), "");

            if (admobView != null) {
                fbView_item = admobView;
                if (fbView != null) {
                    fbView.setVisibility(View.VISIBLE);
                }
                if (fbView_item == null || isAdCallBack) {
                    getLocalAdView();
                    EventTracker.trackEvent("Ad Impressions Error", "RTP Baike Admob Error",
                            "Error: fbView_item is null", null);
                } else {
                    refreshAdView(fbView_item);
                    isAdCallBack = true;
                    EventTracker.trackEvent("Get Admob Ad", "Get Admob Ad success", "RTP Baike", null);
                }
            }
        }
    }

    @Override
    public void admobAdvancedClicked() {
        EventTracker.trackEvent("Ad Clicks", "RTP Baike Admob Ad Click", "1st Ad", null);
        EventTracker.trackEvent(mContext, "Real-time Page Admob Ad Click", null);
    }

    @Override
    public void admobAdvancedLoadFailed(int errorCode) {
        getLocalAdView();
        EventTracker.trackEvent("Ad Impressions Error", "RTP Baike Admob Error",
                errorCode + "", null);
    }

    /**
     * Looper.prepare is needed only on the background thread that setAD starts for one package.
     * That thread is new on each call, so prepare never runs twice on the same thread.
     */
    private void initfbView(boolean isFacebook) {
        if (isFacebook) {// 在子线程没有looper对象
            Looper.prepare();
        }
        mFbviewFactory = new FaceBookAdViewFactory(1, "YOUR_FACEBOOK_PLACEMENT_ID");
        mFbviewFactory.setAdLoadListener(this);
        mFbviewFactory.requestAd(getActivity().getApplicationContext(), false);
    }

    /**
     * Checks four promo packages and builds a LocalAd for each one that is not installed. The
     * stored rotation level (NQMS_LEVEL by default) then picks which card to show. When all four
     * are installed, no card is shown.
     */
    private void initLocalAdList() {
        boolean hasCM = CommonMethod.isPackageInstalled(getActivity(), "com.calretra.coolermaster");
        boolean hasVault =CommonMethod.isPackageInstalled(getActivity(), "com.jallaren.ps");
        boolean hasBooster = CommonMethod.isPackageInstalled(getActivity(), "com.jallaren.mobileguard");
        boolean hasNQMS = CommonMethod.isPackageInstalled(getActivity(), "com.nqmobile.antivirus20");
        if (!hasCM
                || !hasVault
                || !hasBooster
                || !hasNQMS
        ) {
            localAdList = new ArrayList<LocalAd>();
            if (!hasCM) {
                LocalAd ad = new LocalAd("com.calretra.coolermaster", CM_LEVEL);
                localAdList.add(ad);
            }

            if (!hasBooster) {
                LocalAd ad = new LocalAd("com.jallaren.mobileguard", Booster_LEVEL);
                localAdList.add(ad);
            }

            if (!hasVault) {
                LocalAd ad = new LocalAd("com.jallaren.ps", Vault_LEVEL);
                localAdList.add(ad);
            }
            if (!hasNQMS) {
                LocalAd ad = new LocalAd("com.nqmobile.antivirus20", NQMS_LEVEL);
                localAdList.add(ad);
            }

            //fb的本地广告处理
            LogUtil2.log(TAG, "Local ad list size : " + localAdList.size());

            jallarenSpf = NQSPFManager.getInstance(getActivity()).jallaRen;
            int currentLevel = jallarenSpf.getInt(NQSPFManager.EnumJallaRen.localadlevelbaike, NQMS_LEVEL);
            LogUtil2.log("test", "Local ad list currnetLevel : " + currentLevel);
            resetLevel(currentLevel);
        }
    }

    /**
     * Shows the card whose level equals currentLevel and stores the next level down, wrapping
     * below 0 to 4. If nothing matches, it steps down and retries, wrapping from 0 to 4. Example:
     * only levels 3 and 1 missing, stored 4: 4 misses, 3 shows its card and stores 2. Next time 2
     * misses, 1 shows and stores 0. Then 0 misses and wraps to 4, which misses, and 3 shows. A
     * stored level outside 0..4 shows nothing.
     */
    private void resetLevel(int currentLevel) {
        if (localAdList != null && localAdList.size() > 0) {
            for (int i = 0; i < localAdList.size(); i++) {
                if (localAdList.get(i).getLevel() == currentLevel) {
                    initLocalAdView(currentLevel);
                    int tem = currentLevel - 1;
                    if (tem < Picoo_LEVEL) {
                        tem = NQMS_LEVEL;
                    }
                    jallarenSpf.putInt(NQSPFManager.EnumJallaRen.localadlevelbaike, tem);
                    return;
                }
            }
            if (currentLevel <= NQMS_LEVEL && currentLevel >= Picoo_LEVEL) {
                int temLevel = currentLevel - 1;
                if (temLevel >= Picoo_LEVEL) {
                    resetLevel(temLevel);
                } else {
                    resetLevel(NQMS_LEVEL);
                }
            }
        }
    }

    /**
     * Each branch inflates the card for its level, clears its top padding and adds it to the same
     * fbviewitem container that mAdParentView points to. The activity then animates the ad slot
     * in.
     */
    private void initLocalAdView(int currentLevel) {
        if (getActivity() != null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (currentLevel == CM_LEVEL) {
                LocalView_item = initSelfAdView(inflater, "cm");
                LocalView_item.setPadding(LocalView_item.getLeft(), 0, LocalView_item.getRight(), LocalView_item.getBottom());
                fbView.setVisibility(View.VISIBLE);
                LinearLayout liv = (LinearLayout) view.findViewById(R.id.fbviewitem);
                liv.addView(LocalView_item);
            } else if (currentLevel == Booster_LEVEL) {
                LocalView_item = initSelfAdView(inflater, "booster");
                LocalView_item.setPadding(LocalView_item.getLeft(), 0, LocalView_item.getRight(), LocalView_item.getBottom());
                fbView.setVisibility(View.VISIBLE);
                LinearLayout liv = (LinearLayout) view.findViewById(R.id.fbviewitem);
                liv.addView(LocalView_item);
            } else if (currentLevel == Vault_LEVEL) {
                LocalView_item = initSelfAdView(inflater, "vault");
                LocalView_item.setPadding(LocalView_item.getLeft(), 0, LocalView_item.getRight(), LocalView_item.getBottom());
                fbView.setVisibility(View.VISIBLE);
                LinearLayout liv = (LinearLayout) view.findViewById(R.id.fbviewitem);
                liv.addView(LocalView_item);
            } else if (currentLevel == NQMS_LEVEL) {
                LocalView_item = initSelfAdView(inflater, "nqms");
                LocalView_item.setPadding(LocalView_item.getLeft(), 0, LocalView_item.getRight(), LocalView_item.getBottom());
                fbView.setVisibility(View.VISIBLE);
                LinearLayout liv = (LinearLayout) view.findViewById(R.id.fbviewitem);
                liv.addView(LocalView_item);
            }
            mActivity.startAdAnimator(fbView);
        }
    }

    /**
     * The id string is set as the tag on the card root and on its download button, and both use
     * this fragment as click listener, so onClick can tell which app to open from the tag.
     */
    private View initSelfAdView(LayoutInflater inflater, String id) {
        View self_ad3 = inflater.inflate(R.layout.self_ad_standard3, null);
        self_ad3.setTag(id);
        ImageView logo = (ImageView) self_ad3.findViewById(R.id.self_ad_logo);
        ImageView big_image = (ImageView) self_ad3.findViewById(R.id.self_ad_big_image);
        TextView lable = (TextView) self_ad3.findViewById(R.id.self_ad_name);
        TextView text = (TextView) self_ad3.findViewById(R.id.self_ad_desc);
        View iosDownloadParent = self_ad3.findViewById(R.id.download_parent);
        iosDownloadParent.setOnClickListener(BaikeDetailFragment.this);
        iosDownloadParent.setTag(id);
        if (id.equalsIgnoreCase("cm")) {
            logo.setImageResource(R.drawable.cm_logo);
            big_image.setImageResource(R.drawable.self_cooler3);
            lable.setText(R.string.cm_title_big);
            text.setText(R.string.cm_big_text);
        } else if (id.equalsIgnoreCase("booster")) {
            logo.setImageResource(R.drawable.booster_logo);
            big_image.setImageResource(R.drawable.self_booster3);
            lable.setText(R.string.booster_title_big);
            text.setText(R.string.booster_big_text);
        } else if (id.equalsIgnoreCase("vault")) {
            logo.setImageResource(R.drawable.vault_logo);
            big_image.setImageResource(R.drawable.self_vault3);
            lable.setText(R.string.vault_title_little);
            text.setText(R.string.vault_text_little);
        } else if (id.equalsIgnoreCase("nqms")) {
            logo.setImageResource(R.drawable.ms_logo);
            big_image.setImageResource(R.drawable.nqms_card);
            lable.setText(R.string.ms_title);
            text.setText(R.string.ms_subtitle);
        }
        self_ad3.setOnClickListener(BaikeDetailFragment.this);
        return self_ad3;
    }

    /**
     * Records the keyword impression only if the box is on screen, the last load succeeded and it
     * was not yet recorded for this load.
     */
    private void recordSearchBuzzGA() {
        if (mSearchBoxLayout != null && isSeenInSide(mSearchBoxLayout) && !isRecordSearchBuzzGA && isLoadSearchBuzzSuccess) {
            isRecordSearchBuzzGA = true;
            EventTracker.trackEvent("Ad Impressions", "Real-time Page CM Keywords Ad Show", "1st Ad", null);
            EventTracker.trackEvent(mContext, "Real-time Page CM Keywords Ad Show", null);

        }
    }


    /**
     * onSearchBuzzViewReady clears isRecordSearchBuzzGA, so each successful load, including a
     * refresh-button reload, can record one new impression.
     */
    class SearchBuzzViewListenerImpl implements SearchBuzzListener {
        @Override
        public void onSearchBuzzViewReady() {
            LogUtil2.info("SearchBuzz", "CSK:onSearchBuzzViewReady()");
            isRecordSearchBuzzGA = false;
            isLoadSearchBuzzSuccess = true;
            recordSearchBuzzGA();
        }

        @Override
        public void onSearchBuzzViewError(int errorCode, String message) {
            isLoadSearchBuzzSuccess = false;
            LogUtil2.info("SearchBuzz", "CSK:onSearchBuzzViewError() errorCode - " + errorCode + ":" + message);
        }

        @Override
        public void onSearchBuzzViewClicked(String url) {
            LogUtil2.info("SearchBuzz", "CSK:onSearchBuzzViewClicked() url:" + url);
            EventTracker.trackEvent("Ad Clicks", "Real-time Page CM Keywords Ad Click", "1st Ad", null);
            EventTracker.trackEvent(mContext, "Real-time Page CM Keywords Ad Click", null);
            openBrowserWithUrl(url);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because mContext is the application context, not an
     * activity.
     */
    private void openBrowserWithUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url.toString()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mContext != null) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Reads the arguments: info, package name, version code, app display name, native-ad flag and
     * the go-another index. Any exception from the size query is swallowed, and the storage text
     * keeps its layout default.
     */
    public void initDatas() {
        mActivity = (BaiKeActivity) getActivity();
        mContext = mActivity.getApplicationContext();
        mAppBaiKeInfo = (AppBaiKeInfo) getArguments().getSerializable("baike_info");
        pkgName = getArguments().getString("baike_pkgname");
        currentVc = getArguments().getInt("currentVc");
        installedAppName = getArguments().getString("installedAppName");
        hasXpnativeAd = getArguments().getBoolean("hasXpNativeAd");
        mCurrentGoAnohterIndex = getArguments().getInt("baike_current_cangoanother_page_index");
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                queryPacakgeSize(pkgName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * getPackageSizeInfo is not a public method, so it is called by reflection, and the result
     * comes back later through PkgSizeObserver. Above SDK 16, getMethod is used, which also finds
     * inherited public methods; otherwise getDeclaredMethod looks only on the runtime class. If
     * the call fails, the last known totalSize is shown, or 0.00 MB.
     */
    public void queryPacakgeSize(String packName) {
        if (packName != null) {
            final PackageManager pm = getActivity().getPackageManager();
            try {
                if (NetworkChecker.getSdkVersion() > 16) {

                    Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

                    getPackageSizeInfo.invoke(pm, packName, new PkgSizeObserver());
                } else {
                    Method getPackageSizeInfo = pm.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    getPackageSizeInfo.invoke(pm, packName, new PkgSizeObserver());
                }
            } catch (Exception nsme) {
                LogUtil2.debug(TAG, "queryPackageSize + NoSuchMethodException");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (totalSize > 0) {
                            String[] value = AppInstallMonitor.formatSize(totalSize);
                            mRomData.setText(value[0]);
                            mRomUnit.setText(value[1]);
                        } else {
                            mRomData.setText("0.00");
                            mRomUnit.setText("MB");
                        }
                    }
                });
            }
        }
    }

    /**
     * The system calls this on a binder thread, so the result is stored in totalSize and the UI
     * update is posted to the main thread. Stats with an empty package name are ignored. A failed
     * query shows 0.00 MB.
     */
    class PkgSizeObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            if (!TextUtils.isEmpty(pStats.packageName)) {
                totalSize = 0;
                if (succeeded) {
                    totalSize = pStats.cacheSize + pStats.codeSize + pStats.dataSize;
                }

                LogUtil2.debug(TAG, "totalSize=" + totalSize);
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (totalSize > 0) {
                            String[] value = AppInstallMonitor.formatSize(totalSize);
                            mRomData.setText(value[0]);
                            mRomUnit.setText(value[1]);
                        } else {
                            mRomData.setText("0.00");
                            mRomUnit.setText("MB");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_parent:
            case R.id.big_layout:
                if (getActivity() != null) {
                    if (v.getTag().toString().equalsIgnoreCase("cm")) {
                        PackageUtils2.openMarket(getActivity(), "com.calretra.coolermaster", "&referrer=utm_source%3DATF%26utm_medium%3DBaike%26utm_content%3DBanner%26utm_campaign%3DNQself");
                        EventTracker.trackEvent("Ad Clicks", "BaiKe Page NQself Click", "CM_NQself_Banner", null);
                    } else if (v.getTag().toString().equalsIgnoreCase("booster")) {
                        PackageUtils2.openMarket(getActivity(), "com.jallaren.mobileguard", "&referrer=utm_source%3DATF%26utm_medium%3DBaike%26utm_content%3DBanner%26utm_campaign%3DNQself");
                        EventTracker.trackEvent("Ad Clicks", "BaiKe Page NQself Click", "Booster_NQself_Banner", null);
                    } else if (v.getTag().toString().equalsIgnoreCase("vault")) {
                        PackageUtils2.openMarket(getActivity(), "com.jallaren.ps", "&referrer=utm_source%3DATF%26utm_medium%3DBaike%26utm_content%3DBanner%26utm_campaign%3DNQself");
                        EventTracker.trackEvent("Ad Clicks", "BaiKe Page NQself Click", "VT_NQself_Banner", null);
                    } else if (v.getTag().toString().equalsIgnoreCase("nqms")) {
                        PackageUtils2.openMarket(getActivity(), "com.nqmobile.antivirus20", "&referrer=utm_source%3DATF%26utm_medium%3DBaike%26utm_content%3DBanner%26utm_campaign%3DNQself");
                        EventTracker.trackEvent("Ad Clicks", "BaiKe Page NQself Click", "NQMS_NQself_Banner", null);
                    }
                }
                break;
        }
    }


    ///////////////////////////////广告 - end///////////////////////////////////////

    @Override
    public void onDestroy() {
        // Releases the wave view, detaches the Facebook factory, destroys the Admob factory,
        // removes the Kika listener for slot 7 and stops the memory timer through end().
        super.onDestroy();
        if (mAppDataView != null && mWaveView != null) {
            mAppDataView.removeView(mWaveView);
            if (mWaveView != null) {
                mWaveView.end();
                mWaveView = null;
            }
        }
        if (mFbviewFactory != null) {
            mFbviewFactory.setAdLoadListener(null);
            mFbviewFactory.removeFaceBookAdListener();
            mFbviewFactory = null;
        }
        if (mAdAdvancedFactory != null) {
            mAdAdvancedFactory.destroy();
        }
        mActivityManager = null;
        if (KikaAdManager.getInstance() != null) {
            KikaAdManager.getInstance().removeListener(7);
        }
        end();
    }

    @Override
    public void onScroll(int scrollY) {
        LogUtil2.debug(TAG, "onScroll comes!!scrollY=" + scrollY);
        if (scrollY > 0) {
            FeaturePreferences.setBaikeDetailScrolled(mContext, true);
        }
        // adView is taken from the current network ad view until an impression has been recorded,
        // and then cleared.
        if (!isShowAd) {
            adView = fbView_item;
        }

        if (!isShowAd && adView != null && adView.getVisibility() == View.VISIBLE && isSeenInSide(adView)) {
            isShowAd = true;
            if (AdDataHelper.shouldUseFacebookAd(getActivity())) {
                if (mFbviewFactory != null && mFbviewFactory.isFaceBookADLoadSuccessful()) {
                    EventTracker.trackEvent("FB Ad Impressions", "Real-time Page FB Ad Show", "1st Ad", null);
                    EventTracker.trackEvent(mContext, "Real-time Page FB Ad Show", null);
                }
            } else {
                // When no Admob factory exists, a Kika view is marked as shown through setShow
                // instead of a tracking event.
                if (mAdAdvancedFactory != null) {
                    if (mAdAdvancedFactory.isAdmobAdvancedSuccess()) {
                        EventTracker.trackEvent("Ad Impressions", "RTP Baike Admob Ad Show", "1st Ad", null);
                        EventTracker.trackEvent(mContext, "Real-time Page Admob Ad Show", null);
                    }
                } else if (adView instanceof KikaAdView) {
                    ((KikaAdView) adView).setShow();
                }
            }
            adView = null;
        }

        // Without a network ad impression, a visible local card records one impression. Its tag
        // chooses the event label.
        if (LocalView_item != null && !isShowAd) {
            if (isSeenInSide(LocalView_item) && LocalView_item.getVisibility() == View.VISIBLE) {
                if (LocalView_item.getTag().equals("cm")) {
                    // CM广告报表跟踪
                    EventTracker.trackEvent("Ad Impressions", "BaiKe Page NQself Show", "CM_NQself_Banner", null);
                    isShowAd = true;
                } else if (LocalView_item.getTag().equals("booster")) {
                    // Booster广告报表跟踪
                    EventTracker.trackEvent("Ad Impressions", "BaiKe Page NQself Show", "Booster_NQself_Banner", null);
                    isShowAd = true;
                } else if (LocalView_item.getTag().equals("vault")) {
                    // Vault广告报表跟踪
                    EventTracker.trackEvent("Ad Impressions", "BaiKe Page NQself Show", "VT_NQself_Banner", null);
                    isShowAd = true;
                } else if (LocalView_item.getTag().equals("nqms")) {
                    // NQMS广告报表跟踪
                    EventTracker.trackEvent("Ad Impressions", "BaiKe Page NQself Show", "NQMS_NQself_Banner", null);
                    isShowAd = true;
                }
            }
        }

        // The go-another view's show event is recorded once, on the first call where it is
        // visible.
        if (!isGoViewShow && goAnoher_view != null && goAnoher_view.getVisibility() == View.VISIBLE) {
            isGoViewShow = true;
            EventTracker.trackEvent("Baike Content guide", "Details Content guide Show", null, null);
        }

    }

    @Override
    public void onFaceBookAdLoadFail() {
        // Failure falls back to the local card, unless another source has already filled the slot.
        LogUtil2.log("test", "====on facebook ad load fail");
        getLocalAdView();
    }

    @Override
    public void onFaceBookAdLoadSuccess(List<com.facebook.ads.NativeAd> ads) {
        if (mFbviewFactory != null) {
            mFbviewFactory.initFaceBookView(R.layout.ad_unit_facebook_baike, getActivity(), ads, false);
            LogUtil2.log(TAG, "====on facebook ad load success");
            LogUtil2.log(TAG, "====on facebook ad load success" + (mFbviewFactory.getAdView() != null));
            LogUtil2.log(TAG, "====on facebook ad load success" + (mFbviewFactory.getAdView() != null));
            if (mFbviewFactory.getAdView() != null && mFbviewFactory.getAdView().size() > 0) {
                fbView_item = mFbviewFactory.getAdView().get(0);
                LogUtil2.log(TAG, "====on facebook ad load success 222");
            }
            if (ads != null && ads.size() > 0) {
                ads.get(0).setAdListener(new FaceBookAdListener(1, "Real-time Page FB Ad Click"));
            }

            if (fbView_item == null || isAdCallBack) {
                getLocalAdView();
            } else {
                fbView.setVisibility(View.VISIBLE);
                LinearLayout liv = (LinearLayout) view.findViewById(R.id.fbviewitem);
                int dimension_16 = (int) getActivity().getResources().getDimension(R.dimen.nq_margin_16dip);
                liv.setPadding(dimension_16, dimension_16, dimension_16, 0);
                refreshAdView(fbView_item);
                isAdCallBack = true;
            }
        }

    }

    /**
     * Replaces anything already in the slot, so a late refresh never stacks two ads. When the page
     * is visible, onScroll(0) runs after 1 s to count an impression that needed no scrolling.
     */
    private void refreshAdView(View adview) {
        mAdParentView.removeAllViews();
        mAdParentView.addView(adview);
        mActivity.startAdAnimator(mAdParentView);
        if (getUserVisibleHint()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onScroll(0);
                }
            }, 1000);
        }
    }

    /**
     * Runs on the Timer's thread and only sends an empty message. All view work happens in
     * MyWeakHandler on its looper.
     */
    class MyTimerTask extends TimerTask {
        Handler handler;

        public MyTimerTask(Handler h) {
            handler = h;
        }

        @Override
        public void run() {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUpdateView(mActivity);
        if (isOnNewIntentRefresh) {
            if (!TextUtils.isEmpty(pkgName)) {
                try {
                    queryPacakgeSize(pkgName);
                } catch (Exception e) {
                }
            }
            setCommentTag();
            if (mFbviewFactory != null) {
                mFbviewFactory.setAdLoadListener(null);
                mFbviewFactory.removeFaceBookAdListener();
                mFbviewFactory = null;
            }
            setGoViewData();
            if (mAdAdvancedFactory != null) {
                mAdAdvancedFactory.destroy();
            }
            isAdCallBack = false;
            mAdParentView.removeAllViews();
            setAD();
            isOnNewIntentRefresh = false;
        }

    }

    /**
     * Stores the new app's data only; the views are rebuilt in the next onResume. Resetting
     * totalMemory lets initMemory query again.
     */
    public void refreshDates(AppBaiKeInfo info, String pkgname, int currentIndex) {
        mAppBaiKeInfo = info;
        pkgName = pkgname;
        mCurrentGoAnohterIndex = currentIndex;
        totalMemory = 0;
        isOnNewIntentRefresh = true;
    }

    /**
     * The parameter hides the mContext field and must be the BaiKeActivity. An uninstalled package
     * opens the dialog. Otherwise memory is read on a new thread, and a failure there shows the
     * "not running" layout.
     */
    public void refreshUpdateView(final Context mContext) {
        mActivity = (BaiKeActivity) mContext;
        Log.i("aaa", "mActivity------->" + mActivity);
        if (!CommonMethod.isPackageInstalled(mActivity, pkgName)) {
            appHasUninstalledDialog();
        } else {
            mActivity.setAppBaseInfo();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        initMemory();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMemoryDataView.setVisibility(View.GONE);
                                mRamNoData.setVisibility(View.VISIBLE);
                                mRamNoData.setText(R.string.baike_app_notruning);
                                if (mWaveView != null) {
                                    mWaveView.setVisibility(View.GONE);
                                }
                                LogUtil2.log(TAG, "ffff------no data memeory");
                            }
                        });
                    }
                }
            }).start();

            try {
                packageInfo = mActivity.getPackageManager().getPackageInfo(pkgName, 0);
                int lastestVc = packageInfo.versionCode;
                // Example: currentVc 120 and an installed versionCode of 125 show the
                // latest-version view. A currentVc of 0 skips the check, and a missing package is
                // ignored by the empty catch.
                if (currentVc != 0 && lastestVc > currentVc) {
                    mActivity.setLatestView();
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the dialog once. Its window content is set after show(). Touching outside does not
     * close it, but the back key can. OK closes the dialog and finishes the activity.
     */
    private void appHasUninstalledDialog() {
        if (dlg == null) {
            dlg = new AlertDialog.Builder(mActivity).create();
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();

            Window window = dlg.getWindow();

            WindowManager.LayoutParams lp = window.getAttributes();
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.45f; // 使背景变暗

            window.setAttributes(lp);
            window.setContentView(R.layout.baike_app_uninstalled);

            dlg.setCancelable(true);

            TextView messageText = (TextView) window.findViewById(R.id.baike_dialog_message_text);
            // The message starts with the app name from the arguments, then a space and the
            // localized text.
            messageText.setText(installedAppName + " " + mActivity.getString(R.string.baike_dialog_text));

            TextView okButton = (TextView) window.findViewById(R.id.baike_ok_btn);
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    mActivity.finish();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onScroll(0);
        }
    }

    private LockableScrollView mScrollView;

    /**
     * Uses a layout animation on the detail container; each child starts 0.2 of the animation
     * duration after the one before it, in normal order.
     */
    private void startDetailContainerAnim() {
        if (getActivity() != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.result_ad_facebook_tumblr);
            LayoutAnimationController ac = new LayoutAnimationController(animation);
            ac.setOrder(LayoutAnimationController.ORDER_NORMAL);
            ac.setDelay(0.2f);
            mDetailContainer.setLayoutAnimation(ac);
        }
    }
}
