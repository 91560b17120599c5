/*
 * Renders a Facebook NativeAd into the layout a subclass names through getViewId, and decides
 * which parts open the ad. onBindData stores the ad and inflates the layout with a factory that
 * swaps the title and body TextViews for AdTextView, then adds it with an optional divider
 * wrapper. It then attaches the AdChoices view, a media view and an AdIconView in place of the
 * placeholder icon, fills the texts, sizes the cover, and collects clickableViews from four
 * overridable hooks. onRegisterViewForInteraction later hands those views to the ad, so it relies
 * on onBindData having run first. clearAdData unregisters and destroys the ad.
 */
package com.jallaren.antivirus.ad.facebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.view.LayoutInflaterCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.library.ad.core.AdLayout;
import com.library.ad.log.AdUtils;
import com.jallaren.antivirus.ui.AdTextView;
import com.jallaren.antivirus.util.DisplayUtil;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFacebookNativeAdView extends AdLayout<NativeAd> implements NativeAdListener {

    /**
     * These are the views passed to registerViewForInteraction. onBindData appends to this list
     * and never empties it, and after a full bind the call-to-action is always the last entry.
     */
    protected ArrayList<View> clickableViews = new ArrayList<>();
    public static final String TAG = "BaseFacebookNativeAdView";
    private Context mContext;
    /**
     * Created in onBindData and reused at registration. Its mCanClickable flag can make it swallow
     * touches.
     */
    private MyMediaView mNativeAdMedia;
    private NativeAd mNativeAd;
    /**
     * Layout resource supplied by each subclass. layoutIds wraps it in a one-element array.
     */
    protected abstract @LayoutRes
    int getViewId();

    /**
     * Takes the place of the layout's placeholder ImageView during onBindData and is handed to the
     * ad as its icon view.
     */
    private AdIconView mAdIconView;

    /**
     * Replaced with the result of getClickViews() at bind time.
     */
    List<Integer> configClickViews = new ArrayList<>();
    public BaseFacebookNativeAdView(Context context) {
        super(context, "FB");
        this.mContext = context;
    }

    public BaseFacebookNativeAdView(Context context, AttributeSet attrs) {
        super(context, "FB", attrs);
        this.mContext = context;
    }

    /**
     * Wraps view in a full-width vertical LinearLayout with a divider below it, plus one above
     * when addDivider is true. Each divider is a separate inflation because one View can have only
     * one parent.
     */
    @SuppressLint("InflateParams")
    private LinearLayout addDivider(View view,boolean addDivider) {
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        plp.gravity = Gravity.CENTER;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(plp);
        layout.setOrientation(LinearLayout.VERTICAL);
        View diviverView= LayoutInflater.from(getContext()).inflate(R.layout.diviver, null);
        if (addDivider) {
            layout.addView(LayoutInflater.from(getContext()).inflate(R.layout.diviver, null));
        }
        layout.addView(view);
        layout.addView(diviverView);
        return layout;
    }

    @Override
    protected void onRegisterViewForInteraction() {
        // Registration is skipped when no ad was bound or clearAdData already released it.
        if (mNativeAd == null)
            return;

        AdUtils.logDebug("点击延时, 准备绑定view, placeId:" + getPlaceId());

        // After a full bind this list holds at least the call-to-action. The overload without a
        // list is therefore reached when onBindData stored an ad that was not yet loaded and
        // returned early.
        if (clickableViews.size() > 0) {
            mNativeAd.registerViewForInteraction(
                    this,
                    mNativeAdMedia,
                    mAdIconView,
                    clickableViews);
        } else {
            mNativeAd.registerViewForInteraction(
                    this,
                    mNativeAdMedia,
                    mAdIconView);
        }
    }

    @Override
    protected int[] layoutIds() {
        return new int[]{this.getViewId()};
    }

    /**
     * The four hooks decide which views join clickableViews. They all default to true, and
     * subclasses return false to keep a view from opening the ad.
     */
    protected boolean iconViewIsClickable(){
        configClickViews.contains(1);
        return true;
    }

    protected boolean titleViewIsClickable(){
        return true;
    }

    protected boolean mediaViewIsClickable(){
        return true;
    }

    protected boolean descriptionViewIsClickable(){
        return true;
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }


    /**
     * Routes the SDK's click callback into the inherited onAdClick. This is the only callback here
     * that does anything.
     */
    @Override
    public void onAdClicked(Ad ad) {
        onAdClick();
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    protected void onBindData(NativeAd data) {
        Context context = this.getContext();
        // Cloning means the factory is installed only on this copy, and the context's own inflater
        // is left as it was.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        LayoutInflaterCompat.setFactory2(inflater, new AdTextInflaterFactory());
        View adView = inflater.inflate(getLayoutId(), null);
        // The ad is stored before the loaded check, so an ad that is not yet loaded is still
        // destroyed by a later clearAdData.
        mNativeAd = data;

        // Without a loaded ad the whole layout is hidden and no child views are added.
        if (mNativeAd == null || !mNativeAd.isAdLoaded()) {
            setVisibility(GONE);
            return;
        }

        configClickViews = getClickViews();

        setAdViewPadding(adView);
        // When hasDivider is true the ad is wrapped by addDivider with the top divider enabled as
        // well.
        addView(hasDivider()? addDivider(adView, true):adView);

        // Add the AdChoices icon
        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        // The AdOptionsView constructor below takes this layout, so it must be created and
        // attached first.
        addView(nativeAdLayout);

        // findViewById searches this view's children, so these lookups work only because adView
        // was added above. The layout must contain ad_choices_container, ad_cover_image_container,
        // the three text ids and nativeAdIcon, or the casts and calls that follow throw
        // NullPointerException.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getContext(), mNativeAd, nativeAdLayout);
        adChoicesContainer.addView(adOptionsView);

        FrameLayout coverImageContainer =  findViewById(R.id.ad_cover_image_container);
        // MyMediaView can swallow touches when the media must not be clickable
        MediaView nativeAdIcon = mNativeAdMedia = new MyMediaView(getContext());
        coverImageContainer.addView(nativeAdIcon);


        TextView nativeTitle = (TextView) findViewById(R.id.nativeAdTitle);
        TextView nativeSubTitle = (TextView) findViewById(R.id.nativeAdBody);
        TextView nativeCallToAction = (TextView) findViewById(R.id.nativeAdCallToAction);

        ImageView iconDefaultView = (ImageView) findViewById(R.id.nativeAdIcon);
        mAdIconView = new AdIconView(getContext());
        ViewGroup group = (ViewGroup) iconDefaultView.getParent();
        // Put the AdIconView where the placeholder icon was
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view == iconDefaultView) {
                // In a LinearLayout the placeholder is removed, and inserting at index i keeps
                // sibling order. In other parents the placeholder stays but is invisible, so it
                // still occupies its space. Either way the icon reuses the placeholder's layout
                // params.
                if (group instanceof LinearLayout) {
                    group.removeViewAt(i);
                } else {
                    iconDefaultView.setVisibility(View.INVISIBLE);
                }
                group.addView(mAdIconView, i, iconDefaultView.getLayoutParams());
                break;
            }
        }

        mNativeAdMedia.setFocusable(false);
        mNativeAdMedia.setEnabled(false);

        ImageView adExitButton = (ImageView) findViewById(R.id.close);
        // The close button is optional. Its click only sends the local broadcast
        // "action_result_ad_gone" and does not hide or remove this view itself.
        if (adExitButton != null) {
            adExitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil2.log(TAG, "send ad gone action");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_result_ad_gone"));

                }
            });
        }

        nativeCallToAction.setText(mNativeAd.getAdCallToAction());
        nativeCallToAction.setVisibility(View.VISIBLE);
        nativeTitle.setText(mNativeAd.getAdHeadline());
        nativeSubTitle.setText(mNativeAd.getAdBodyText());


        NativeAdBase.Image coverImage = mNativeAd.getAdCoverImage();
        if (coverImage != null){
            int imageWidth = coverImage.getWidth();
            int imageHeight = coverImage.getHeight();
            Display display = ((WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // The width is the screen width minus 32dp of margin, and the height is later capped
            // at a third of the screen height.
            int width = DisplayUtil.dpToPx(32.0F);
            width = dm.widthPixels - width;
            int height = dm.heightPixels;


            // Example: on a 1080x1920 screen where 32dp is 96px, width is 984. A 1200x628 cover
            // asks for 984/1200*628 = 514.96, truncated to 514, which is under the 640 cap. A
            // square cover would ask for 984 and get 640. A zero cover width divides to Infinity,
            // which casts to Integer.MAX_VALUE, so the cap wins.
            nativeAdIcon.setLayoutParams(new FrameLayout.LayoutParams(width,  Math.min((int) ( width/ (double)imageWidth* imageHeight), height / 3)));

        }
        // A non-clickable media container is left out of the list, and MyMediaView is told to drop
        // its touches.
        if (mediaViewIsClickable()){
            clickableViews.add(coverImageContainer);
        }else {
            mNativeAdMedia.mCanClickable = false;
        }
        if (titleViewIsClickable())
            clickableViews.add(nativeTitle);

        if (descriptionViewIsClickable())
            clickableViews.add(nativeSubTitle);

        if (iconViewIsClickable()) {
            // Both the placeholder and the AdIconView are listed, whichever way the swap above
            // went.
            clickableViews.add(iconDefaultView);
            clickableViews.add(mAdIconView);
        }
        // The call-to-action is added regardless of the hooks, so it can always open the ad.
        clickableViews.add(nativeCallToAction);
        // Registering this view as the listener routes SDK clicks into onAdClicked.
        mNativeAd.setAdListener(this);
    }
    /**
     * Used only by the cloned inflater in onBindData.
     */
    private static class AdTextInflaterFactory implements LayoutInflater.Factory2 {

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // Only plain TextView tags whose id is nativeAdTitle or nativeAdBody become
            // AdTextView. Returning null lets the inflater build every other view the usual way.
            if (name.equals("TextView")) {
                for (int i = 0; i < attrs.getAttributeCount(); i++) {
                    String attrName = attrs.getAttributeName(i);
                    if (attrName.equals("id")) {
                        // -1 comes back when the id attribute holds no resource reference, and it
                        // matches neither target id.
                        int id = attrs.getAttributeResourceValue(i, -1);
                        if (id == R.id.nativeAdTitle || id == R.id.nativeAdBody) {
                            LogUtil2.log(TAG, "AdTextView 需要替换广告控件");
                            return new AdTextView(context, attrs);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return null;
        }
    }

    @Override
    public void clearAdData() {
        // The ad is unregistered, destroyed and nulled, so later onRegisterViewForInteraction
        // calls return early. A second call does nothing because of the null check.
        if (mNativeAd != null){

            mNativeAd.unregisterView();
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /**
     * 是否包含分隔线
     */
    protected boolean hasDivider(){
        // With false the ad view is added directly. With true, onBindData wraps it with a divider
        // above and below.
        return false;
    }

    /**
     * 设置间距等
     */
    protected void setAdViewPadding(View adView){
    }

    private class MyMediaView extends MediaView{

        /**
         * Set to false in onBindData when mediaViewIsClickable returns false.
         */
        boolean mCanClickable = true;
        public MyMediaView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
              // When mCanClickable is false this returns false without dispatching, so neither the
              // media view nor its children see the touch.
              return mCanClickable && super.dispatchTouchEvent(ev);
        }
    }

}
