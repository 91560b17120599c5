/*
 * Builds the booster recommendation card for the scan result screen and handles taps on it. A
 * caller passes a RefreshBoosterView observer to refreshBoosterView, which starts a
 * RecommendController. The controller calls back setNqAdBooster with the item data and a style.
 * This class then inflates one of two layouts, tags the view and hands it to the observer. A tap
 * either opens the market page for the booster package or launches its task list activity
 * directly, and analytics events are logged along the way. The observer must be set before the
 * callback arrives or any tap happens.
 */
package com.jallaren.antivirus.ad;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.scan.ui.ResultActivity;
import com.jallaren.antivirus.ui.slidinguppanel.AdBoosterView;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.RoundProgressView;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.Calendar;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.android.PackageUtils2;

public class RecommendAd implements IRecommendListener {
    private ResultActivity mAct;
    private View mBoosterView;
    private RecommendController mRecommendController;
    private RefreshBoosterView mRefreshBoosterObsever;
    private AdBoosterView mBoosterItem;
    /**
     * Guards the card-show analytics so they are sent at most once per instance, whichever layout
     * is built and however often the view is rebuilt.
     */
    private boolean isSetCount = false;
    /**
     * Re-read on every tap; together with the version code it decides between opening the market
     * and launching directly.
     */
    boolean isBoosterInstalled;
    private int mBoosterVersionCode;

    /**
     * Callback contract: isClickBooster reports taps, and refrshBooster receives each newly built
     * card view.
     */
    public interface RefreshBoosterView {
        public abstract void isClickBooster(boolean isClick);

        public abstract void refrshBooster(View bootsterView);
    }


    public RecommendAd(ResultActivity act) {
        mAct = act;
    }

    private void downLoadApp(String pkgName) {
        // Referrer query appended to the market link; its URL-encoded value carries the utm source
        // and medium pairs.
        String str = "&referrer=" + "utm_source%3DATF%26utm_medium%3Dbutton";
        PackageUtils2.openMarket(mAct, pkgName, str);
    }

    /**
     * Shared by the whole card and its button in both layouts; it does nothing while the item's
     * button is disabled.
     */
    private View.OnClickListener mBoosterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mBoosterItem.isButtonEnabled()) {
                mRefreshBoosterObsever.isClickBooster(true);
                isBoosterInstalled = CommonMethod.isPackageInstalled(mAct, "com.jallaren.mobileguard");
                mBoosterVersionCode = CommonMethod.getVersionCodeOf(mAct,
                        "com.jallaren.mobileguard");
                // Persists the version code read on this tap, whether or not the package is
                // installed.
                NQSPFManager spfManager = NQSPFManager.getInstance(mAct);
                spfManager.jallaRen.putInt(NQSPFManager.EnumJallaRen.booster_version_code,
                        mBoosterVersionCode);
                if (!isBoosterInstalled) {
                    EventTracker.trackEvent("Ad Clicks", "Customized Ad Click",
                            "Booster", null);
                    EventTracker.trackEvent("Scan Result Page", "Boost Card  Click",
                            "Not Installed", null);
                    downLoadApp("com.jallaren.mobileguard");
                } else if (mBoosterVersionCode < 76) {
                    // Versions below 76 are handled like a missing install
                    EventTracker.trackEvent("Scan Result Page", "Boost Card  Click",
                            "Not Installed", null);
                    downLoadApp("com.jallaren.mobileguard");
                } else {
                    // A failure to start the activity shows a short toast, since 0 is
                    // Toast.LENGTH_SHORT, instead of propagating.
                    try {
                        EventTracker.trackEvent("Scan Result Page", "Boost Card  Click",
                                "Installed", null);
                        ComponentName comp = new ComponentName(
                                "com.jallaren.mobileguard",
                                "com.jallaren.mobileguard.taskmanager.TaskList");
                        Intent intent = new Intent();
                        // The explicit component targets the TaskList activity directly, passing
                        // call_type 1 as an extra.
                        intent.putExtra("call_type", 1);
                        intent.setComponent(comp);
                        mAct.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(mAct.getApplicationContext(),
                                mAct.getString(R.string.atf_booster_failed), 0)
                                .show();
                    }
                }
            }
        }
    };

    /**
     * Classic card with icon, title, body and a button whose visibility follows isButtonEnabled.
     * It is inflated with no parent so the observer can attach it anywhere.
     */
    private View initBoosterView() {
        View view = mAct.getLayoutInflater().inflate(R.layout.sliding_booster,
                null);
        ImageView iconView = (ImageView) view
                .findViewById(R.id.ad_layout_boosterimage);
        TextView titleNameView = (TextView) view.findViewById(R.id.ad_title);
        TextView introduceView = (TextView) view.findViewById(R.id.ad_text);

        iconView.setImageResource(mBoosterItem.getIconResId());
        titleNameView.setText(mBoosterItem.getTitle());
        introduceView.setText(mBoosterItem.getBody());
        LogUtil2.log("test", "booster ga name=" + mBoosterItem.getGaName()
                + mBoosterItem.isButtonEnabled());
        // Show events are split by whether the item's package is installed; only the not-installed
        // case is also counted as an ad impression.
        if (!isSetCount) {
            isSetCount = true;

            if (!CommonMethod.isPackageInstalled(mAct, mBoosterItem.getPackageName())) {
                EventTracker.trackEvent("Ad Impressions", "Customized Ad Show",
                        mBoosterItem.getGaName(), null);
                EventTracker.trackEvent("Scan Result Page", "Boost Card  Show",
                        "Not Installed", null);
            } else {
                EventTracker.trackEvent("Scan Result Page", "Boost Card  Show",
                        "Installed", null);
            }
        }
        if (mBoosterItem.isButtonEnabled()) {
            view.findViewById(R.id.first_ad_button).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike the GONE used in the memory
            // layout.
            view.findViewById(R.id.first_ad_button).setVisibility(View.INVISIBLE);
        }
        view.setOnClickListener(mBoosterClickListener);
        ((TextView) view.findViewById(R.id.first_ad_button_text))
                .setText(mBoosterItem.getButtonText());
        view.findViewById(R.id.first_ad_button).setOnClickListener(
                mBoosterClickListener);
        LogUtil2.debug("test", "---initBoosterView" + view.toString() + "---ttle="
                + mBoosterItem.getTitle() + "---body=" + mBoosterItem.getBody());

        return view;
    }

    /**
     * Memory-style card. It falls back to the classic card when the item carries no memory info,
     * so a non-zero style without data still yields a view.
     */
    private View initNewBoosterView() {
        View view = null;
        if ((mBoosterItem.getMemoryInfo()) == null) {
            view = initBoosterView();
        } else {
            view = mAct.getLayoutInflater().inflate(R.layout.clean_booster,
                    null);
            RoundProgressView boosterpregress = (RoundProgressView) view
                    .findViewById(R.id.progress);
            TextView boosterUsedPercentTextView = (TextView) view
                    .findViewById(R.id.booster_usedpercent_text);
            TextView boosterMemoryDataTextView = (TextView) view
                    .findViewById(R.id.booster_memorydata_text);
            TextView boosterTypeinfo = (TextView) view
                    .findViewById(R.id.booster_memory_typeinfo_text);
            LinearLayout cleanBtn = (LinearLayout) view
                    .findViewById(R.id.clean_btn);
            // In this layout the show event is always labelled "Install", with no installed check.
            if (!isSetCount) {
                isSetCount = true;
                EventTracker.trackEvent("Scan Result Page", "Boost Card  Show",
                        "Install", null);
            }
            // The float cast applies before the division, so a used percent of 45 gives progress
            // 0.45 rather than integer 0.
            boosterpregress.setProgress((float) mBoosterItem.getMemoryInfo().getUsedPercent() / 100);
            boosterUsedPercentTextView.setText(mBoosterItem.getMemoryInfo().getUsedPercent() + "");
            boosterMemoryDataTextView.setText(mBoosterItem.getMemoryInfo().getMemoryData() + "");
            boosterTypeinfo.setText(mBoosterItem.getMemoryInfo().getTypeInfo());
            cleanBtn.setOnClickListener(mBoosterClickListener);
            view.setOnClickListener(mBoosterClickListener);
            if (mBoosterItem.isButtonEnabled()) {
                cleanBtn.setVisibility(View.VISIBLE);
            } else {
                cleanBtn.setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.first_ad_button_text))
                    .setText(mBoosterItem.getButtonText());
        }
        return view;

    }

    /**
     * Returns a fresh list that holds the card only after setNqAdBooster has run; before that the
     * list is empty.
     */
    public ArrayList<View> getRecommandViews() {
        ArrayList<View> list = new ArrayList<View>();
        if (mBoosterView != null) {
            list.add(mBoosterView);
        }
        LogUtil2.log("test", "getFirstView" + list.size());
        return list;
    }

    /**
     * Each call creates a new controller, passes it the activity's source and registers this
     * object to receive setNqAdBooster.
     */
    public void refreshBoosterView(RefreshBoosterView view) {
        mRefreshBoosterObsever = view;
        mRecommendController = new RecommendController(mAct);
        mRecommendController.setFrom(mAct.getFrom());
        mRecommendController.setObserver(this);
        mRecommendController.startRefreshBoosterData();
    }

    @Override
    public void setNqAdBooster(AdBoosterView mBoosterItem, int style) {
        LogUtil2.debug("test",
                "--------4 time="
                        + Calendar.getInstance().getTimeInMillis());
        this.mBoosterItem = mBoosterItem;
        // Style 0 selects the classic layout; any other value tries the memory layout.
        mBoosterView = style == 0 ? initBoosterView() : initNewBoosterView();
        // The tag lets holders of the view recognise it as the booster card.
        mBoosterView.setTag("boosterAd");
        mRefreshBoosterObsever.refrshBooster(mBoosterView);
    }

}
