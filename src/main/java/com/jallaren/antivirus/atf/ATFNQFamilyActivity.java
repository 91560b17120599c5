/*
 * Shows a scrolling page of full-width promotional images for five other apps, decoding each image
 * off the main thread into an in-memory LRU cache and loading most of them only once they scroll
 * into view. onCreate builds the cache before initViews, because initViews at once calls
 * loadAdImage, which reads the cache. A one-shot layout listener sizes every image to the screen
 * width, and onWindowFocusChanged calls onScroll(0) so images already on screen load without any
 * scrolling. onScroll also sends at most one show event per image and hides the toolbar title past
 * a threshold, while taps launch the installed app or open its store page, each reported as an
 * analytics event.
 */
package com.jallaren.antivirus.atf;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import androidx.collection.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.ui.slidinguppanel.LockableScrollView;
import android.os.AsyncTask;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.system.NetworkChecker;
import com.calsalin.weather.base.WeatherUtils;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.List;
import com.jallaren.android.PackageUtils2;

public class ATFNQFamilyActivity extends BaseActivity implements View.OnClickListener, LockableScrollView.OnScrollListener {

    private ImageView titleImage;

    private ImageView boosterImage;

    private ImageView nqmsImage;

    private ImageView vtImage;

    private ImageView cbImage;

    private ImageView stkImage;

    private LockableScrollView scrollView;

    /**
     * Set the first time onScroll finds the matching image visible, so each show event is sent at
     * most once per activity instance.
     */
    private boolean boosterShown;

    private boolean nqmsShown;

    private boolean vtShown;

    private boolean cbShown;

    private boolean stkShown;

    /**
     * Decoded images keyed by the drawable resource id written as a decimal string, the same key
     * in loadAdImage and in BitmapWorkerTask.
     */
    private LruCache<String, Bitmap> bitmapCache;

    /**
     * Every task started by loadAdImage, kept so onDestroy can cancel them; entries are only added
     * here and cleared in onDestroy, never removed when a task finishes.
     */
    private ArrayList<BitmapWorkerTask> pendingLoads = new ArrayList<BitmapWorkerTask>();

    /**
     * Guard flags so onScroll requests each lazily loaded image only once; the title and booster
     * images are loaded eagerly in initViews and need no flag.
     */
    private boolean nqmsLoaded;

    private boolean vtLoaded;

    private boolean cbLoaded;

    private boolean stkLoaded;

    private TextView titleText;

    /**
     * Scroll offset in pixels from which onScroll blanks the toolbar title.
     */
    private int titleThreshold;

    /**
     * Decodes one drawable resource on a background thread and posts it to its ImageView; only
     * params[0], the resource id, is read.
     */
    class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {

        ImageView targetImage;

        public BitmapWorkerTask(ImageView targetImage) {
            this.targetImage = targetImage;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeResource(getResources(), params[0]);
                // Stored under the key loadAdImage checks first, so a later request for the same
                // resource is served from memory without decoding.
                cacheBitmap(String.valueOf(params[0]), bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                LogUtil2.log("BitmapWorkerTask", "doInBackground: OutOfMemoryError");
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // With no target or a failed decode the view keeps whatever it showed before.
            if (targetImage != null && result != null) {
                targetImage.setImageBitmap(result);
            }

            super.onPostExecute(result);
        }

    }

    private void initBitmapCache() {
        // sizeOf counts each bitmap's byte size, so the value from
        // CrashApplication.getMemoryCacheSize is a byte budget; for example a 1080x540 ARGB_8888
        // bitmap takes 1080*540*4 = 2,332,800 bytes of it.
        int cacheSize = CrashApplication.getMemoryCacheSize();
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Maps the package to its short analytics label and sends a download-click event whose third
     * field records whether a network was present; an unknown package is sent with an empty label.
     */
    private void reportAdClick(String pkgName, boolean hasNetwork) {
        String ad = "";

        switch (pkgName) {
            case "com.nqmobile.antivirus20":
                ad = "NQMS";
                break;
            case "com.jallaren.mobileguard":
                ad = "Booster";
                break;
            case "com.jallaren.ps":
                ad = "VT";
                break;
            case "com.jallaren.mm":
                ad = "CB";
                break;
            case "com.jallaren.aotkiller":
                ad = "STK";
                break;

            default:
                break;
        }

        if (hasNetwork) {
            EventTracker.trackEvent("NQ Family Ad Click", ad, "Download+Network", null);
        } else {
            EventTracker.trackEvent("NQ Family Ad Click", ad, "Download+No Network", null);
        }
    }

    /**
     * Returns whether any part of the view is currently visible; getLocalVisibleRect returns false
     * once the view is scrolled fully out of sight.
     */
    @SuppressLint("NewApi")
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);

        return view.getLocalVisibleRect(scrollBounds);
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        titleText = (TextView) findViewById(R.id.activity_name);
        titleText.setText(getString(R.string.more_menu_nq_family));
        // Pixel offset taken from a dimension resource, compared against the scroll position in
        // onScroll.
        titleThreshold = getResources().getDimensionPixelOffset(R.dimen.nq_title_72px);

        titleImage = (ImageView) findViewById(R.id.nqfamily_title);
        boosterImage = (ImageView) findViewById(R.id.nqfamily_booster);
        nqmsImage = (ImageView) findViewById(R.id.nqfamily_nqms);
        vtImage = (ImageView) findViewById(R.id.nqfamily_vt);
        cbImage = (ImageView) findViewById(R.id.nqfamily_cb);
        stkImage = (ImageView) findViewById(R.id.nqfamily_stk);

        scrollView = (LockableScrollView) findViewById(R.id.nq_family_scroll);
        scrollView.setOnScrollListener(this);

        boosterImage.setOnClickListener(this);
        nqmsImage.setOnClickListener(this);
        vtImage.setOnClickListener(this);
        cbImage.setOnClickListener(this);
        stkImage.setOnClickListener(this);

        // Only the title and the first ad are decoded up front; the other four wait for onScroll,
        // so images that are never scrolled to are never decoded.
        loadAdImage(R.drawable.nqfamily_title, titleImage, true);
        loadAdImage(R.drawable.nqfamily_booster1, boosterImage, false);

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Runs once after the first layout pass and then unregisters itself, setting each image to
        // full screen width with a height of width times a height/width ratio from dimension
        // resources; for example a ratio of 0.5 on a 1080-pixel-wide screen gives 540 pixels.
        titleImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                titleImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)titleImage
                        .getLayoutParams();
                float titleRatio = getResources().getDimension(
                        R.dimen.nqfamily_ad_title_height)
                        / getResources().getDimension(R.dimen.nqfamily_ad_width);
                params.width = displayMetrics.widthPixels;
                params.height = (int)(titleRatio * params.width);
                titleImage.setLayoutParams(params);

                // Three ratios serve five images: the cb image reuses the booster ratio and the
                // stk image reuses the nqms ratio.
                params = (LinearLayout.LayoutParams)boosterImage.getLayoutParams();
                float boosterRatio = getResources().getDimension(
                        R.dimen.nqfamily_ad_height)
                        / getResources().getDimension(R.dimen.nqfamily_ad_width);
                float nqmsRatio = getResources().getDimension(
                        R.dimen.nqfamily_ad_nqms_height)
                        / getResources().getDimension(R.dimen.nqfamily_ad_width);
                float vtRatio = getResources().getDimension(R.dimen.nqfamily_ad_vault_height)
                        / getResources().getDimension(R.dimen.nqfamily_ad_width);
                params.width = displayMetrics.widthPixels;
                params.height = (int)(boosterRatio * params.width);
                boosterImage.setLayoutParams(params);

                params = (LinearLayout.LayoutParams)nqmsImage.getLayoutParams();
                params.width = displayMetrics.widthPixels;
                params.height = (int)(nqmsRatio * params.width);
                nqmsImage.setLayoutParams(params);

                params = (LinearLayout.LayoutParams)vtImage.getLayoutParams();
                params.width = displayMetrics.widthPixels;
                params.height = (int)(vtRatio * params.width);
                vtImage.setLayoutParams(params);

                params = (LinearLayout.LayoutParams)cbImage.getLayoutParams();
                params.width = displayMetrics.widthPixels;
                params.height = (int)(boosterRatio * params.width);
                cbImage.setLayoutParams(params);

                params = (LinearLayout.LayoutParams)stkImage.getLayoutParams();
                params.width = displayMetrics.widthPixels;
                params.height = (int)(nqmsRatio * params.width);
                stkImage.setLayoutParams(params);
            }
        });

    }

    /**
     * An installed app is launched and reported as an open; otherwise a missing network gives a
     * toast and is still reported, and with a network the store is opened, with the click reported
     * only when openStore does not throw.
     */
    private void launchOrDownloadApp(String pkgName) {
        if(CommonMethod.isPackageInstalled(mContext, pkgName)) {
            launchApp(pkgName);
            reportOpenApp(pkgName);
        } else {
            if (NetworkChecker.isNetworkAvailable(mContext) == false) {
                Toast.makeText(mContext, R.string.more_no_network_for_downloading,
                        Toast.LENGTH_SHORT).show();
                reportAdClick(pkgName, false);
            } else {
                try {
                    openStore(pkgName);
                    reportAdClick(pkgName, true);
                } catch (Exception ex) {
                    Toast.makeText(mContext, R.string.more_could_not_find_webview, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * With a market app present, builds a market URI carrying a tracking referrer and starts it
     * only through resolvers from the Play Store package, from the application context, which is
     * why FLAG_ACTIVITY_NEW_TASK is added; if no resolver comes from that package nothing starts.
     * Without a market app the web store page is opened through WeatherUtils.openUrl instead.
     */
    private void openStore(String pkgName) {
        if (PackageUtils2.isMarketAvailable(mContext)) {
            String gpUrl = "market://details?id=" + pkgName + "&referrer=utm_source%3DATF%26utm_medium%3DNQPromo%26utm_campaign%3DNQ Family";
            LogUtil2.log("nqfamily", "openOrDownloadApp: gpUrl = " + gpUrl);
            Uri uri = Uri.parse(gpUrl);
            final Intent gpStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager pm = mContext.getPackageManager();

            List<ResolveInfo> list = new ArrayList<ResolveInfo>();
            list = pm.queryIntentActivities(gpStoreIntent, 0);

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).activityInfo.packageName.equals("com.android.vending")) {
                    gpStoreIntent.setComponent(new ComponentName(
                            "com.android.vending", list.get(i).activityInfo.name));
                    gpStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.getApplicationContext().startActivity(gpStoreIntent);
                }
            }
        } else {
            String browserUrl = "https://play.google.com/store/apps/details?id=" + pkgName + "&referrer=utm_source%3DATF%26utm_medium%3DNQPromo%26utm_campaign%3DNQ Family";
            LogUtil2.log("nqfamily", "openOrDownloadApp: browserUrl = " + browserUrl);
            WeatherUtils.openUrl(mContext, browserUrl);
        }
    }

    /**
     * Same package-to-label mapping as reportAdClick, but records the event as an app open and
     * checks the network itself.
     */
    private void reportOpenApp(String pkgName) {
        String ad = "";

        switch (pkgName) {
            case "com.nqmobile.antivirus20":
                ad = "NQMS";
                break;
            case "com.jallaren.mobileguard":
                ad = "Booster";
                break;
            case "com.jallaren.ps":
                ad = "VT";
                break;
            case "com.jallaren.mm":
                ad = "CB";
                break;
            case "com.jallaren.aotkiller":
                ad = "STK";
                break;

            default:
                break;
        }

        if (NetworkChecker.isNetworkAvailable(mContext)) {
            EventTracker.trackEvent("NQ Family Ad Click", ad, "Open App+Network", null);
        } else {
            EventTracker.trackEvent("NQ Family Ad Click", ad, "Open App+No Network", null);
        }
    }

    /**
     * Starts the app's launch intent in a new task; an empty package name, a missing launch intent
     * or a start that throws all leave launched false.
     */
    private void launchApp(String appPackageName) {
        boolean launched = false;

        if (!TextUtils.isEmpty(appPackageName)) {
            Intent intent = CommonMethod.getLaunchIntent(this, appPackageName);
            if (null != intent) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                try {
                    startActivity(intent);
                    launched = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!launched) { // fall back to the store page when the app could not be started
            openStore(appPackageName);
        }
    }

    /**
     * Returns null when the key was never cached or has since been evicted.
     */
    public Bitmap getCachedBitmap(String resId) {
        return bitmapCache.get(resId);
    }

    @SuppressWarnings("deprecation")
    public void loadAdImage(int resId, ImageView targetImage, boolean isTitle) {
        Bitmap bitmap = getCachedBitmap(String.valueOf(resId));
        if (bitmap != null) {
            targetImage.setImageBitmap(bitmap);
        } else {
            BitmapWorkerTask task = new BitmapWorkerTask(targetImage);
            final int width = getResources().getDimensionPixelSize(R.dimen.nqfamily_ad_width);
            int height = 0;
            if (isTitle) {
                height = getResources().getDimensionPixelSize(R.dimen.nqfamily_ad_title_height);
            } else {
                height = getResources().getDimensionPixelSize(R.dimen.nqfamily_ad_height);
            }
            
            task.execute(new Integer[] { resId, width, height });
            // Recorded so onDestroy can cancel the task if the activity closes before decoding
            // ends.
            pendingLoads.add(task);
        }
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        // Puts only on a miss, so an existing entry for the key is kept rather than replaced.
        if (getCachedBitmap(key) == null) {
            bitmapCache.put(key, bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tappable image maps to one package name; any other id is ignored.
        switch (v.getId()) {
            case R.id.nqfamily_booster: {
                launchOrDownloadApp("com.jallaren.mobileguard");
                break;
            }
            case R.id.nqfamily_cb: {
                launchOrDownloadApp("com.jallaren.mm");
                break;
            }
            case R.id.nqfamily_nqms: {
                launchOrDownloadApp("com.nqmobile.antivirus20");
                break;
            }
            case R.id.nqfamily_stk: {
                launchOrDownloadApp("com.jallaren.aotkiller");
                break;
            }
            case R.id.nqfamily_vt: {
                launchOrDownloadApp("com.jallaren.ps");
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onClickNaviUp() {
        super.onClickNaviUp();

        System.gc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.log("ATFNQFamilyActivity", "onCreate: entered");
        setContentView(R.layout.atf_nq_family);
        initBitmapCache();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Empties the cache and cancels every started task with interruption; a cancelled
        // AsyncTask calls onCancelled instead of onPostExecute, so no view is updated after
        // destroy.
        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }

        if (pendingLoads != null) {
            for (BitmapWorkerTask task: pendingLoads) {
                task.cancel(true);
            }
            pendingLoads.clear();
        }

        System.gc();

        super.onDestroy();
    }

    @Override
    public void onScroll(int scrollYPostion) {
        if (!nqmsLoaded && isViewVisible(nqmsImage)) {
            nqmsLoaded = true;
            loadAdImage(R.drawable.nqfamily_nqms5, nqmsImage, false);
        }

        if (!vtLoaded && isViewVisible(vtImage)) {
            vtLoaded = true;
            loadAdImage(R.drawable.nqfamily_vt3, vtImage, false);
        }

        if (!cbLoaded && isViewVisible(cbImage)) {
            cbLoaded = true;
            loadAdImage(R.drawable.nqfamily_cb4, cbImage, false);
        }

        if (!stkLoaded && isViewVisible(stkImage)) {
            stkLoaded = true;
            loadAdImage(R.drawable.nqfamily_stk2, stkImage, false);
        }

        // Computed on every call, but used only by show events that have not been sent yet.
        String networkState = "No Network";

        if (NetworkChecker.isNetworkAvailable(mContext)) {
            networkState = "Network";
        }

        // The event's third field joins install state and network state, for example
        // "Uninstalled+Network".
        if (!boosterShown && null != boosterImage && isViewVisible(boosterImage)) {
            boosterShown = true;
            EventTracker
                    .trackEvent("NQ Family Ad Show",
                            "Booster",
                            (CommonMethod.isPackageInstalled(this, "com.jallaren.mobileguard") ? "Installed"
                                    : "Uninstalled")
                                    + "+" + networkState, null);
        }

        if (!nqmsShown && null != nqmsImage && isViewVisible(nqmsImage)) {
            nqmsShown = true;
            EventTracker.trackEvent("NQ Family Ad Show", "NQMS",
                    (CommonMethod.isPackageInstalled(this, "com.nqmobile.antivirus20") ? "Installed" : "Uninstalled")+"+"+networkState, null);
        }

        if (!vtShown && null != vtImage && isViewVisible(vtImage)) {
            vtShown = true;
            EventTracker.trackEvent("NQ Family Ad Show", "VT",
                    (CommonMethod.isPackageInstalled(this, "com.jallaren.ps") ? "Installed"
                            : "Uninstalled") + "+" + networkState, null);
        }

        if (!cbShown && null != cbImage && isViewVisible(cbImage)) {
            cbShown = true;
            EventTracker.trackEvent("NQ Family Ad Show", "CB",
                    (CommonMethod.isPackageInstalled(this, "com.jallaren.mm") ? "Installed" : "Uninstalled")+"+"+networkState, null);
        }

        if (!stkShown && null != stkImage && isViewVisible(stkImage)) {
            stkShown = true;
            EventTracker.trackEvent("NQ Family Ad Show", "STK",
                    (CommonMethod.isPackageInstalled(this, "com.jallaren.aotkiller") ? "Installed" : "Uninstalled")
                            + "+" + networkState, null);
        }
        
        // The minus one moves the cutoff one pixel earlier: with a 72-pixel threshold, offsets of
        // 71 and up hide the title.
        if (scrollYPostion >= titleThreshold - 1) {
            titleText.setText(""); // hide title once scrolled past the title bar height
        } else {
            titleText.setText(getString(R.string.more_menu_nq_family)); // show title again near the top
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every regain of focus, so returning to the screen re-checks visibility and
        // applies the title rule for offset zero.
        if (hasFocus) {
            // trigger default scrolling to load targeted image
            onScroll(0);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
