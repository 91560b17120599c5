/*
 * Builds, in code, a card for a single promotion: the first entry of the CampaignListManager
 * promotion list. It has a title row with icon, name, subtitle and badge image, a banner picture,
 * and a description with a download button. On each manager update the item is chosen or hidden by
 * its remaining promotion count, where -1 keeps it shown. setPromotionItem records a show event
 * and decrements the stored count for an item not yet marked displayed. updateUi renders only when
 * the item's package is not installed. Clicks launch the installed app, or else record a click and
 * start the download. Detaching uploads events, pauses image loads and saves manager state.
 */
package com.ixtetec.xp.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.common.util.AssetsText;
import com.ixtetec.common.util.PackageUtils;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.db.CampaignDBAdapter;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.view.util.CampaignListManager;
import com.ixtetec.xp.view.util.EventUploader;
import com.ixtetec.xp.view.util.ImageLoader;
import com.ixtetec.xp.view.util.ImagePrepareTask;
import com.ixtetec.xp.view.widget.AppTitleView;
import com.ixtetec.xp.view.widget.SelectorView;

public class PromotionCampaignView extends RelativeLayout {

    private ImageView appIcon;
    private ImageView promotionPic;
    private TextView appTitle;
    private TextView appSubTitle;
    private ImageView editorChoice;
    private TextView appDescription;
    public RelativeLayout appDescriptionAndButtonRel;

    /**
     * Set in init; onFinishInflate subtracts it, and Android calls onFinishInflate only when the
     * view is inflated from layout XML.
     */
    private long startRenderingTime;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        long time = System.currentTimeMillis() - startRenderingTime;
        LogUtil.d("total rendering time: " + time);
        // Stores the elapsed milliseconds in SdkPreferences under this key.
        SdkPreferences.getInstance(getContext()).setLong("020", time);
    }

    private ImageLoader imageLoader;
    private CampaignListManager listManager;
    private CampaignListManager.OnUpdateListener updateListener;
    private EventUploader eventUploader;

    private CampaignItem promotionItem;

    private void setPromotionItem(CampaignItem promotionItem) {
        this.promotionItem = promotionItem;
        // Skips a null item and one already marked displayed. Example: a count of 3 is written
        // back to the database as 2, while counts of 0 or -1 are left unchanged.
        if (promotionItem != null && !promotionItem.isDisplay()) {
            // 有必要显示的推广应用，并且本次运行没有显示过
            eventUploader.recordShowEvent(promotionItem);

            int promotionTime = promotionItem.getPromotionTime();

            if (promotionTime > 0) {
                promotionTime--;
                LogUtil.i("update promotion time: " + promotionTime);
                promotionItem.setPromotionTime(promotionTime);
                CampaignDBAdapter adapter = new CampaignDBAdapter(getContext());
                adapter.updateCampaign(promotionItem);
            }
        }
        // Always re-renders; a null item hides the view.
        updateUi();
    }

    public CampaignItem getPromotionItem() {
        return promotionItem;
    }

    public PromotionCampaignView(Context context) {
        super(context);
        init();
    }

    public PromotionCampaignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PromotionCampaignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Takes the start timestamp before any tools or child views are created.
     */
    private void init() {
        startRenderingTime = System.currentTimeMillis();
        LogUtil.d("start rendering time: " + startRenderingTime);

        initTools();
        initView();
    }

    void initTools() {
        imageLoader = new ImageLoader(getContext());

        listManager = CampaignListManager.getInstance(getContext());
        eventUploader = EventUploader.getInstance(getContext());

        // The update listener is added only after this call; a result delivered synchronously
        // would not reach this view. It is removed when the view leaves its window and added
        // again when it comes back.
        listManager.executeUpdatePromotionListTask(getContext());
        updateListener = new CampaignListManager.OnUpdateListener() {
            @Override
            public void onUpdate() {
                // Example: a count of 0 or -3 hides the card, while -1 or 5 shows it; an empty
                // list hides it.
                if (listManager.getPromotionList().size() > 0) {
                    CampaignItem item = listManager.getPromotionList().get(0);
                    if (item.getPromotionTime() <= 0 && item.getPromotionTime() != -1) {
                        LogUtil.i("promotion time now is 0, hide");
                        setPromotionItem(null);
                    } else {
                        setPromotionItem(item);
                    }
                } else {
                    setPromotionItem(null);
                }

                updateUi();
            }
        };
        listManager.addOnUpdateListener(updateListener);

        ImagePrepareTask imagePrepareTask = new ImagePrepareTask();
        imagePrepareTask.setOnPrepareListener(new ImagePrepareTask.OnPrepareListener() {
            @Override
            public void onPrepared() {
                // editorChoice is assigned only in initView, which runs after initTools, so this
                // callback checks for null.
                if (editorChoice != null) {
                    // Sets the prepared bitmap from the same static field that createEditorChoice
                    // read when the view was built.
                    editorChoice.setImageBitmap(ImagePrepareTask.EDITOR_CHOICE);
                }
            }
        }).execute();
    }

    private void initView() {
        AppTitleView titleView = new AppTitleView(getContext());
        RelativeLayout titleRl = titleView.createAppTitleRelativeLayout();

        editorChoice = createEditorChoice();
        appIcon = titleView.createAppIcon();

        LinearLayout titleLl = titleView.createTitleLinearLayout();
        LayoutParams layoutParams = (LayoutParams) titleLl.getLayoutParams();
        // Places the title column right of the view with id 1001 and left of the badge, whose id
        // createEditorChoice sets to 1007.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 1001);
        layoutParams.addRule(RelativeLayout.LEFT_OF, editorChoice.getId());
        titleLl.setLayoutParams(layoutParams);
        appTitle = titleView.createAppNameTextView();
        appSubTitle = titleView.createSubTitleTextView();
        titleLl.addView(appTitle);
        titleLl.addView(appSubTitle);

        titleRl.addView(appIcon);
        titleRl.addView(editorChoice);
        titleRl.addView(titleLl);

        promotionPic = createPromotionPicView();
        LayoutParams picLayoutParams = (LayoutParams) promotionPic.getLayoutParams();
        // Puts the banner under the title row, using the id that AppTitleView gave that row.
        picLayoutParams.addRule(RelativeLayout.BELOW, titleRl.getId());
        promotionPic.setLayoutParams(picLayoutParams);

        appDescriptionAndButtonRel = createBottomLayout();

        appDescription = createAppDescriptionTextView();
        LayoutParams param = (LayoutParams) appDescription.getLayoutParams();
        // 1006 is the download button's id set in createDownloadButton, so the description ends
        // where the button begins.
        param.addRule(RelativeLayout.LEFT_OF, 1006);

        Button downloadButton = createDownloadButton();

        appDescriptionAndButtonRel.addView(downloadButton);
        appDescriptionAndButtonRel.addView(appDescription);

        MyOnClickListener myOnClickListener = new MyOnClickListener();

        downloadButton.setOnClickListener(myOnClickListener);
        // The button and the banner share one listener, so both lead to clickCampaign.
        promotionPic.setOnClickListener(myOnClickListener);

        addView(titleRl);
        addView(promotionPic);
        addView(appDescriptionAndButtonRel);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        LogUtil.d("onWindowVisibilityChanged:" + visibility);

        if (visibility == View.VISIBLE) {
            updateUi();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LogUtil.i("attach");

        // Only the package receiver is used here; promotion updates arrive through the manager
        // listener.
        registerInstallReceiver();
        listManager.addOnUpdateListener(updateListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LogUtil.i("detach");

        unregisterInstallReceiver();
        listManager.removeOnUpdateListener(updateListener);

        // The null checks guard the tools created in initTools.
        if (eventUploader != null) {
            eventUploader.uploadAll(getContext());
        }

        if (imageLoader != null) {
            imageLoader.pauseAll();
        }

        if (listManager != null) {
            listManager.reserveState(getContext());
        }
    }

    /* 自己定义的接受的广播 */
    private InstallReceiver mInstallMonitor;

    private void registerInstallReceiver() {
        LogUtil.i("registerInstallReceiver");
        mInstallMonitor = new InstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");

        getContext().registerReceiver(mInstallMonitor, intentFilter);
    }

    private void unregisterInstallReceiver() {
        try {
            if (mInstallMonitor != null) {
                getContext().unregisterReceiver(mInstallMonitor);
                mInstallMonitor = null;

                LogUtil.i("unregisterInstallReceiver");
            }
        } catch (Exception e) {
            LogUtil.w(e);
        }
    }

    private class InstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Installing the promoted app hides the card and removing it shows the card again,
            // through the installed check in updateUi.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                updateUi();
            }
        }

    }

    private ImageView createPromotionPicView() {
        ImageView promotionPic = new ImageView(getContext());
        // The height comes from calculatePictureHeight, which keeps a 376:120 ratio against the
        // screen width.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, calculatePictureHeight());
        layoutParams.setMargins(0, Utils.getDip(getContext(), 0.0F), 0, 0);
        promotionPic.setLayoutParams(layoutParams);
        promotionPic.setBackgroundColor(0x55959595);
        promotionPic.setScaleType(ImageView.ScaleType.FIT_XY);
        promotionPic.setId(1013);
        return promotionPic;
    }

    private int calculatePictureHeight() {
        Resources resources = getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int weight = 376;
        int height = 120;
        weight = dp(weight);
        height = dp(height);
        // Example: if dp maps 120 and 376 to 360 and 1128, a 1080-pixel width gives 360 * 1080 /
        // 1128 = 344 pixels, since integer division truncates.
        int picHeight = height * displayMetrics.widthPixels / weight;
        return picHeight;
    }

    private RelativeLayout createBottomLayout() {
        RelativeLayout layout = new RelativeLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 1013 is the banner's id from createPromotionPicView, so this row sits below the picture.
        layoutParams.addRule(RelativeLayout.BELOW, 1013);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setFocusable(false);
        layout.setPadding(dp(12), dp(12),
                dp(12), dp(12));
        return layout;
    }

    protected TextView createAppDescriptionTextView() {
        TextView appDescription = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT is -1, which equals RelativeLayout.TRUE, so the rule is simply enabled.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, LayoutParams.MATCH_PARENT);
        appDescription.setLayoutParams(layoutParams);
        appDescription.setTextColor(0xff666666);
        appDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        appDescription.setPadding(0, 0, dp(12), 0);
        return appDescription;
    }

    private Button createDownloadButton() {
        Button downloadButton = new Button(getContext());
        LayoutParams buttonRls = new LayoutParams(dp(80), dp(30));
        // -1 is RelativeLayout.TRUE, so these rules switch alignment on.
        buttonRls.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        buttonRls.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        downloadButton.setPadding(0, 0, 0, 0);
        downloadButton.setLayoutParams(buttonRls);
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        downloadButton.setTextColor(0xffffffff);
        downloadButton.setText(AssetsText.getText(getContext(), "sdk_download_free"));
        downloadButton.setId(1006);

        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0xff76bb5b);
        normal.setCornerRadius(dp(2));

        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(0xff57a239);
        pressed.setCornerRadius(dp(2));

        // The background comes from SelectorView, built from a normal green drawable and a darker
        // pressed one.
        SelectorView downloadButtonBg = new SelectorView(getContext());
        downloadButton.setBackgroundDrawable(downloadButtonBg.setbg(normal, pressed));
        return downloadButton;

    }

    private ImageView createEditorChoice() {
        ImageView editorChoice = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(dp(96), dp(22));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        layoutParams.setMargins(0, dp(16), dp(-1), 0);
        editorChoice.setLayoutParams(layoutParams);
        editorChoice.setImageBitmap(ImagePrepareTask.EDITOR_CHOICE);
        editorChoice.setId(1007);
        return editorChoice;

    }

    public void updateUi() {
        // Renders only when there is an item and its package is not installed; in every other case
        // the whole view is GONE.
        if (promotionItem != null && !Utils.isApkAvailable(getContext(), promotionItem.getPkgName())) {
            setVisibility(VISIBLE);
            appIcon.setTag(promotionItem.getLogoURL());
            imageLoader.loadPicture(promotionItem.getLogoURL(), appIcon, 0);
            promotionPic.setTag(promotionItem.getPromotionPic());
            imageLoader.loadPicture(promotionItem.getPromotionPic(), promotionPic, 1);
            appTitle.setText(promotionItem.getTitle());
            // An empty or null subtitle hides that line instead of leaving a blank gap.
            if (TextUtils.isEmpty(promotionItem.getSubTitle())) {
                appSubTitle.setVisibility(GONE);
            } else {
                appSubTitle.setVisibility(VISIBLE);
                appSubTitle.setText(promotionItem.getSubTitle());
            }
            appDescription.setText(promotionItem.getAppDescription());
        } else {
            setVisibility(GONE);
        }
    }

    private class MyOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks before any item is set are ignored.
            if (promotionItem != null) {
                clickCampaign(promotionItem);
            }
        }
    }

    private void clickCampaign(CampaignItem campaignItem) {
        LogUtil.i("click campaign");

        // An installed app is launched. Otherwise the click is recorded in both the uploader and
        // the manager before the download starts.
        if (Utils.isApkAvailable(getContext(), campaignItem.getPkgName())) {
            LogUtil.i("Run app: " + campaignItem.getPkgName());
            PackageUtils.runApps(getContext(), campaignItem.getPkgName());
        } else {
            LogUtil.i("Download app and insert click event: " + campaignItem.getPkgName());

            if (eventUploader != null) {
                eventUploader.recordClickEvent(campaignItem);
            }

            if (listManager != null) {
                listManager.recordClick(campaignItem);
            }


            PackageUtils.downloadApk(getContext(), campaignItem.getDownloadURL());
        }

    }

    /**
     * Converts through ViewConstants.dp using this view's context.
     */
    private int dp(float dp) {
        return ViewConstants.dp(getContext(), dp);
    }

}
