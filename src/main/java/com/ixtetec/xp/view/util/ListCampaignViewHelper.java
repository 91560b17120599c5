/*
 * Fills a ListCampaignView with a caption, one row per featured campaign from the shared
 * CampaignListManager, and a loading spinner at the bottom, and records which rows the user has
 * seen. Rows for installed apps are replaced by hidden placeholder views, so the children are the
 * caption, one view per featured app, and the spinner. Tapping a row launches the app if present;
 * otherwise it logs and uploads a click and starts the download. A global-layout listener records
 * the rendering time once, and once loading ends it gives way to a scroll listener. Each fires a
 * check 100 ms after the last event, and the check feeds show events to EventUploader.
 */
package com.ixtetec.xp.view.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.common.util.PackageUtils;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.view.ListCampaignView;
import com.ixtetec.xp.view.ViewConstants;
import com.ixtetec.xp.view.widget.HotImageAndDividerView;
import com.ixtetec.xp.view.widget.ListCampaignViewItem;

public class ListCampaignViewHelper {

    private ListCampaignView mListCampaignView;
    private Context mContext;
    private ImageLoader mImageLoader;
    private CampaignListManager mListManager;
    private CharSequence mCaptionText;
    private TextView mCaptionTextView;
    private RelativeLayout mLoadingView;
    /**
     * Count of featured apps, from the start of the list, treated as shown; recordShowEvents logs
     * shows for exactly this many leading items.
     */
    private int displayedAppNumber;
    private EventUploader mEventUploader;
    /**
     * Set on the first layout after loading ends, so the rendering time is stored only once per
     * helper.
     */
    private boolean isRenderingTimeRecorded;
    /**
     * Bound to the main looper, so debounced work runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ListCampaignViewHelper(ListCampaignView listCampaignView) {
        this.mListCampaignView = listCampaignView;
        mContext = listCampaignView.getContext();
        mListManager = listCampaignView.listManager;
        mImageLoader = new ImageLoader(mContext);
        mEventUploader = EventUploader.getInstance(mContext);

        // Registered at construction, so the first layout after loading completes is caught.
        observeViewShowStatus();
    }

    /**
     * Rebuilds all children from scratch; the caption's visibility is set again after the loop,
     * because getAppItemView toggles it per item.
     */
    public void refreshView() {
        displayedAppNumber = 0;
        mListCampaignView.removeAllViews();
        mListCampaignView.addView(getCaptionTextView());
        for (CampaignItem campaign : mListManager.getFeaturedApps()) {
            View appItemView = getAppItemView(campaign);
            mListCampaignView.addView(appItemView);
        }
        mListCampaignView.addView(getLoadingView());
        if (isAllAppsInstalled()) {
            getCaptionTextView().setVisibility(View.GONE);
        } else {
            getCaptionTextView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text is copied into the caption only when the caption view is first created, so it must
     * be set before the first refreshView.
     */
    public void setCaptionViewText(CharSequence text) {
        mCaptionText = text;
    }

    private View getCaptionTextView() {
        if (mCaptionTextView == null) {
            LogUtil.i("create text view");
            mCaptionTextView = new TextView(mContext);
            mCaptionTextView.setText(mCaptionText);
            mCaptionTextView.setGravity(Gravity.CENTER_VERTICAL);
            mCaptionTextView.setBackgroundColor(Color.TRANSPARENT);
            mCaptionTextView.setTextColor(0xff3c3c3c);
            mCaptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mCaptionTextView.setPadding(ViewConstants.dp(mContext, 8), ViewConstants.dp(mContext, 5), 0, 0);
            mCaptionTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Recomputed on every call: shown only when there is at least one featured app and at
        // least one is not installed.
        if (mListManager.getFeaturedApps().size() != 0 && !isAllAppsInstalled()) {
            LogUtil.v("show text view");
            mCaptionTextView.setVisibility(View.VISIBLE);
        } else {
            LogUtil.v("featured size is 0, hide text view");
            mCaptionTextView.setVisibility(View.GONE);
        }
        return mCaptionTextView;
    }

    private View getLoadingView() {
        if (mLoadingView == null) {
            final ProgressBar progressBar = new ProgressBar(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewConstants.dp(mContext, 40),
                    ViewConstants.dp(mContext, 40));
            layoutParams.setMargins(0, ViewConstants.dp(mContext, 32), 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            progressBar.setLayoutParams(layoutParams);
            progressBar.setScrollBarStyle(android.R.attr.progressBarStyleSmall);
            mLoadingView = new RelativeLayout(mContext);
            mLoadingView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mLoadingView.addView(progressBar);
            LogUtil.v("get loading view");
        }
        // Follows mListManager.isLoading() at the time of the call, so the spinner changes only on
        // the next refreshView.
        if (!mListManager.isLoading()) {
            LogUtil.v("not loading, hide loading view");
            mLoadingView.setVisibility(View.GONE);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        return mLoadingView;
    }

    private View getAppItemView(final CampaignItem app) {
        try {
            // Installed apps get a hidden placeholder instead of a row, which judgeAppShowStatus
            // counts as not shown.
            if (!app.isInstall()) {

                if (getCaptionTextView().getVisibility() != View.VISIBLE) {
                    getCaptionTextView().setVisibility(View.VISIBLE);
                }

                final ListCampaignViewItem listItem = new ListCampaignViewItem(mContext);
                listItem.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                HotImageAndDividerView hotImageAndDividerView = new HotImageAndDividerView(mContext, listItem);
                hotImageAndDividerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                // The tag lets ImageLoader drop a bitmap that arrives after this icon view has
                // been given another URL.
                listItem.mAppIcon.setTag(app.getLogoURL());
                mImageLoader.loadPicture(app.getLogoURL(), listItem.mAppIcon, ImageLoader.TYPE_ICON);


                // The hot badge stays hidden for a campaign whose click flag is 1, and is hidden
                // at once when the row or its button is tapped.
                if (app.isClick() == 1) {
                    hotImageAndDividerView.hotImage.setVisibility(View.GONE);
                } else {
                    hotImageAndDividerView.hotImage.setVisibility(View.VISIBLE);
                }

                listItem.mAppName.setText(app.getTitle());
                if (!TextUtils.isEmpty(app.getSubTitle())) {
                    listItem.mSubTitle.setText(app.getSubTitle());
                    listItem.mSubTitle.setVisibility(View.VISIBLE);
                } else {
                    listItem.mSubTitle.setVisibility(View.GONE);
                }
                listItem.mAppDescription.setText(app.getAppDescription());

                final View hotImage = hotImageAndDividerView.hotImage;
                listItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hotImage.setVisibility(View.GONE);
                        clickCampaign(app);
                    }
                });

                listItem.mDownloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hotImage.setVisibility(View.GONE);
                        clickCampaign(app);
                    }
                });

                LogUtil.v("getView: " + app.getAppName());
                // judgeAppShowStatus reads this tag back as the CampaignItem when recording a show
                // event.
                hotImageAndDividerView.setTag(app);
                return hotImageAndDividerView;

            } else {
                if (isAllAppsInstalled() && getCaptionTextView().getVisibility() != View.GONE) {
                    LogUtil.v("apps are all installed, hide text view");
                    getCaptionTextView().setVisibility(View.GONE);
                }

                return getInvisibleView();
            }
        } catch (Exception e) {
            // A failure while building one row yields a hidden view, so the rest of the list still
            // renders.
            LogUtil.w(e);
            return getInvisibleView();
        }
    }

    private View getInvisibleView() {
        View view = new View(mContext);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * An already available package is launched and no click is logged; otherwise the click is
     * recorded in both the uploader and the list manager and uploaded before the download starts.
     */
    private void clickCampaign(final CampaignItem app) {
        LogUtil.i("click campaign");
        if (Utils.isApkAvailable(mContext, app.getPkgName())) {
            LogUtil.i("Run app: " + app.getPkgName());
            PackageUtils.runApps(mContext, app.getPkgName());
        } else {
            LogUtil.i("Download app and insert click event: " + app.getPkgName());
            mEventUploader.recordClickEvent(app);
            mListManager.recordClick(app);
            mEventUploader.uploadAll(mContext);
            PackageUtils.downloadApk(mContext, app.getDownloadURL());
        }
    }

    /**
     * Returns true for an empty list, since no item fails the check, so an empty list hides the
     * caption.
     */
    private boolean isAllAppsInstalled() {
        for (CampaignItem campaign : mListManager.getFeaturedApps()) {
            if (!campaign.isInstall()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Cancels pending icon downloads, flushes queued events and resets the shown count, so the
     * next judgeAppShowStatus counts from zero.
     */
    public void onDetachedFromWindow() {
        LogUtil.i("pauseLoadImageTask");
        mImageLoader.pauseAll();
        mEventUploader.uploadAll(mContext);
        displayedAppNumber = 0;
    }


    /**
     * Reused by every scan to receive each row's visible rectangle.
     */
    private Rect appRect = new Rect();
    private Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            judgeAppShowStatus();
        }
    };
    @SuppressWarnings("deprecation")
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Fires once, on the first layout after loading has ended; the time from
            // mListManager.loadSuccessTime to this layout is stored under preference key "016".
            if (!isRenderingTimeRecorded && !mListManager.isLoading()) {
                isRenderingTimeRecorded = true;
                long timeUsed = System.currentTimeMillis() - mListManager.loadSuccessTime;
                SdkPreferences.getInstance(mContext).setLong("016", timeUsed);
                LogUtil.v("list campaign view rendering time: " + timeUsed);
            }
            // Removing before posting collapses a burst of layouts into a single run 100 ms after
            // the last one.
            handler.removeCallbacks(globalLayoutRecordRunnable);
            handler.postDelayed(globalLayoutRecordRunnable, 100);
        }
    };

    private Runnable globalLayoutRecordRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // While the list is still loading the layout listener stays registered, so a later
                // layout retries; once loading has ended it is removed and scroll changes drive
                // the checks.
                if (!mListManager.isLoading()) {
                    judgeAppShowStatus();
                    mListCampaignView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                        @Override
                        public void onScrollChanged() {
                            LogUtil.d("show: onScrollChanged");
                            handler.removeCallbacks(recordRunnable);
                            handler.postDelayed(recordRunnable, 100);
                        }
                    });

                    // removeOnGlobalLayoutListener exists from API 16; older versions only have
                    // the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mListCampaignView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                    } else {
                        mListCampaignView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
                    }
                }
            } catch (Exception e) {
                LogUtil.w("catch exception");
            }
        }
    };

    private void observeViewShowStatus() {
        try {
            mListCampaignView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        } catch (Exception e) {
            LogUtil.w("catch exception");
        }
    }

    private void judgeAppShowStatus() {
        try {
            // Nothing to do once every featured app has been counted as shown.
            if (displayedAppNumber >= mListManager.getFeaturedApps().size()) {
                return;
            }

            int notShownAppCounter = 0;
            // Scans from the last child upward and stops at the first row that is mostly on
            // screen; every row above it is treated as shown. Example: caption, five rows and
            // spinner, with rows 4 and 5 below the fold. The spinner is skipped, rows 5 and 4 add
            // 2 to the counter, and row 3 is fully visible and ends the scan, giving 5 − 2 = 3
            // shown.
            for (int i = mListCampaignView.getChildCount() - 1; i >= 0; i--) {
                View view = mListCampaignView.getChildAt(i);
                // Hidden placeholders for installed apps count as not shown; the caption and
                // spinner are not apps and are skipped.
                if (!(view instanceof HotImageAndDividerView)) {
                    if (view != mCaptionTextView && view != mLoadingView) {
                        ++notShownAppCounter;
                    }
                    continue;
                }
                if (view.getVisibility() != View.VISIBLE) {
                    ++notShownAppCounter;
                    continue;
                }
                // appRect is filled in the view's own coordinates, so its top is 0 only when the
                // view's top edge is not clipped.
                view.getLocalVisibleRect(appRect);

                // An item counts as shown when at least 90% of it is visible from its top
                if (appRect.top == 0 && (double) (appRect.bottom - appRect.top) >= view.getMeasuredHeight() * 0.9) {
                    CampaignItem campaign = (CampaignItem) view.getTag();
                    mEventUploader.recordShowEvent(campaign);
                    break;
                } else {
                    ++notShownAppCounter;
                }
            }
            displayedAppNumber = mListManager.getFeaturedApps().size() - notShownAppCounter;
            recordShowEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recordShowEvents() {
        try {
            // Clamped so the loop below never indexes past the end of the featured list.
            if (displayedAppNumber > mListManager.getFeaturedApps().size()) {
                displayedAppNumber = mListManager.getFeaturedApps().size();
            }
            for (int i = 0; i < displayedAppNumber; i++) {
                CampaignItem campaignItem = mListManager.getFeaturedApps().get(i);
                // Installed apps are never reported as shown, even when they fall within the
                // counted range.
                if (campaignItem.isInstall()) {
                    continue;
                }
                mEventUploader.recordShowEvent(campaignItem);
            }
        } catch (Exception e) {
            LogUtil.e("catch exception: record apps show status");
        }
    }
}
