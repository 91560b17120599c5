/*
 * Shows a native ad full-screen, building the whole layout in code from dp values scaled by screen
 * density. onCreate reads the ad id from the "OID" intent extra, looks the NativeAd up in
 * FbAdCache.adMap, fills the title, body, button text and two images, adds the ad choices marker
 * and registers the content area for interaction. Closing the screen, by the close button or by
 * destruction, runs unregisterListener, which removes any listener still waiting under the id in
 * FbAdCache.listenerMap and reports it through AdCallbacks.onFailed. Any exception during setup is
 * caught and logged only in debug mode.
 */
package com.zalrara.pluto.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.zalrara.pluto.callback.AdCallbacks;
import com.xinmei.adsdk.error.ExceptionUtils;
import com.xinmei.adsdk.utils.AdLog;
import com.xinmei.adsdk.utils.CloseButtonView;
import com.telromex.antivirus.R;

public class FbNativeInterActivity extends Activity {

	/**
	 * Set from the intent in onCreate and used as the key into both FbAdCache maps; stays null if
	 * onCreate fails before that point.
	 */
	private String adId;
	/**
	 * White content area that ends up holding every ad view except the close box, and is the view
	 * registered for interaction.
	 */
	private RelativeLayout rootLayout;
	private ImageView iconImageView;
    private ImageView bigImageView;
    private TextView titleView;
    private TextView bodyView;
    private RelativeLayout bottomContainer;
    private Button ctaButton;

    /**
     * Typed as View but holds a CloseButtonView inside the grey close box.
     */
    private View closeButton;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		    Context context=getApplicationContext();
	        DisplayMetrics metrics = new DisplayMetrics();
	        WindowManager wm = getWindowManager();
	        wm.getDefaultDisplay().getMetrics(metrics);
	        // Pixels = dp * density, truncated by the int casts: at density 1.5, 28dp becomes 42px
	        // and 10dp becomes 15px.
	        float scale = metrics.density;
	        
	        RelativeLayout masterLayout = new RelativeLayout(context);
		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		    rootLayout = new RelativeLayout(context);
		    rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		    bigImageView=new ImageView(context);
		    bigImageView.setId(R.id.native_ad_image);
		    bigImageView.setAdjustViewBounds(true);
		    // FIT_XY fills the view's bounds; adjustViewBounds lets those bounds follow the cover
		    // image's aspect ratio.
		    bigImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		    bigImageView.setBackgroundColor(Color.parseColor("#FFFFFF"));//背景白色
		    RelativeLayout.LayoutParams bigImageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    
		    RelativeLayout closeBox=new RelativeLayout(context);
		    closeBox.setBackgroundColor(Color.parseColor("#F4F4F1"));
		    RelativeLayout.LayoutParams closeBoxParams = new RelativeLayout.LayoutParams((int)(28*scale),(int)(28*scale));
            closeBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeBoxParams.rightMargin = (int)(10*scale);
            closeBoxParams.topMargin = (int)(10*scale);
            closeButton=new CloseButtonView(context);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // A 3dp inset on every side leaves 28 - 3 - 3 = 22dp for the close graphic.
            closeParams.leftMargin = (int)(3*scale);
            closeParams.topMargin = (int)(3*scale);
            closeParams.rightMargin = (int)(3*scale);
            closeParams.bottomMargin = (int)(3*scale);

		    iconImageView = new ImageView(context);
		    // Ids are set before any BELOW rule reads them; the chain runs cover image, icon,
		    // title, body, footer.
		    iconImageView.setId(R.id.native_ad_icon);
		    iconImageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
	        RelativeLayout.LayoutParams iconImageViewParams = new RelativeLayout.LayoutParams((int)(70*scale), (int)(70*scale));
	        iconImageViewParams.topMargin = (int)(30*scale);
	        iconImageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        iconImageViewParams.addRule(RelativeLayout.BELOW, bigImageView.getId());

	        titleView=new TextView(context);
	        titleView.setId(R.id.native_ad_title);
	        titleView.setTextColor(Color.parseColor("#000000"));
	        titleView.setTextSize(18);
	        titleView.setSingleLine();
	        titleView.setEllipsize(TextUtils.TruncateAt.END);
	        // Fixed 50dp height with one ellipsized line and 50dp side margins, so long titles are
	        // cut at the end.
	        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(50*scale));//height 50
	        titleViewParams.topMargin = (int)(20*scale);
	        titleViewParams.leftMargin=(int)(50*scale);
	        titleViewParams.rightMargin=(int)(50*scale);
	        titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        titleViewParams.addRule(RelativeLayout.BELOW, iconImageView.getId()); 
	        
	        bodyView=new TextView(context);
	        bodyView.setId(R.id.native_ad_body);
	        bodyView.setEllipsize(TextUtils.TruncateAt.END);
	        bodyView.setTextSize(14);
	        bodyView.setMaxLines(2);
	        bodyView.setTextColor(Color.parseColor("#5C5C5C"));
	        RelativeLayout.LayoutParams subTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        subTitleParams.topMargin = (int)(18*scale);
	        subTitleParams.leftMargin=(int)(27*scale);
	        subTitleParams.rightMargin=(int)(27*scale);
	        subTitleParams.addRule(RelativeLayout.BELOW, titleView.getId());
	        subTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

	        bottomContainer = new RelativeLayout(context);
	        bottomContainer.setBackgroundColor(Color.parseColor("#F4F5F7"));
	        // The footer matches the parent's height, filling what remains below the body from
	        // 30dp down.
	        RelativeLayout.LayoutParams FooterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	        FooterParams.topMargin = (int)(30*scale); 
            FooterParams.addRule(RelativeLayout.BELOW, bodyView.getId());
            
    		ctaButton = new Button(context);
            ctaButton.setId(R.id.native_ad_call_to_action);
            ctaButton.setBackgroundColor(Color.parseColor("#4578FD"));
            ctaButton.setTextColor(Color.parseColor("#FFFFFF"));
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(50*scale));
            buttonParams.leftMargin = (int)(24*scale);
            buttonParams.rightMargin = (int)(24*scale);
            buttonParams.topMargin = (int)(50*scale);
            buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            buttonParams.addRule(RelativeLayout.BELOW, bodyView.getId());
            
	        RelativeLayout sponsoredTile = new RelativeLayout(context);
	        RelativeLayout.LayoutParams sponsoredTileParams = new RelativeLayout.LayoutParams((int)(20*scale), (int)(20*scale));
	        sponsoredTileParams.leftMargin = (int)(10*scale);
	        sponsoredTileParams.bottomMargin = (int)(10*scale);
	        sponsoredTileParams.addRule(RelativeLayout.ALIGN_BOTTOM);
	        
		    // Child order sets drawing order: the close box is added after the content area so it
		    // stays above the cover image.
		    masterLayout.addView(rootLayout,rootParams);
            masterLayout.addView(closeBox,closeBoxParams); 
		    rootLayout.addView(bigImageView,bigImageViewParams);
		    rootLayout.addView(iconImageView,iconImageViewParams);
	        rootLayout.addView(titleView, titleViewParams); 
            rootLayout.addView(bodyView, subTitleParams);
            rootLayout.addView(bottomContainer, FooterParams);
            bottomContainer.addView(sponsoredTile, sponsoredTileParams);
            bottomContainer.addView(ctaButton, buttonParams);
            closeBox.addView(closeButton,closeParams);
		    
		    // The layout is installed before the ad lookup, so if that lookup fails the screen
		    // still shows the empty layout.
		    setContentView(masterLayout, params);

		    Intent intent=getIntent();
		    adId=intent.getStringExtra("OID");
		    
		    // The ad must already be cached under this id; if it is not, nativeAd is null, the
		    // next line throws, and the catch below leaves the empty layout on screen.
		    NativeAd nativeAd=FbAdCache.adMap.get(adId);
		    	    
		    titleView.setText(nativeAd.getAdTitle()); 
	        bodyView.setText(nativeAd.getAdBody());     
	        ctaButton.setText(nativeAd.getAdCallToAction());
	        // The library downloads each image and sets it on the given view.
	        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconImageView);
	        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), bigImageView);
	        
	        AdChoicesView  marker = new AdChoicesView(getApplicationContext(), nativeAd, true);
	        RelativeLayout.LayoutParams markerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        markerParams.addRule(RelativeLayout.ALIGN_BOTTOM);
			// The ad choices marker joins the footer only after the ad is known, since it needs
			// the ad object.
			bottomContainer.addView(marker, markerParams);
			
			// Reports failure to any listener still waiting and then closes; onDestroy calls the
			// same method again but finds the entry already gone, so the callback fires at most
			// once here.
			closeButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){   
                	unregisterListener();
                	FbNativeInterActivity.this.finish();
                }
            });
			
		    // Registered last, after every child has been added to the content area.
		    nativeAd.registerViewForInteraction(rootLayout);
		}catch(Exception e){
			// Outside debug mode the exception is dropped without a trace.
			if(AdLog.isDebug()){
				AdLog.error(ExceptionUtils.getStackTrace(e));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers exits that bypass the close button, such as back or a system finish, so a waiting
		// listener is still told.
		unregisterListener();
	}

	/**
	 * Removes the listener for adId and passes it to AdCallbacks.onFailed; because remove runs
	 * before the call, a second call finds no entry and does nothing.
	 */
	final void unregisterListener(){
		if(AdLog.isDebug()){
			AdLog.log("FacebookNativeInterstitialAdManager.OID_LISTENER_MAP > " + FbAdCache.listenerMap.size());
		}

		if(FbAdCache.listenerMap.containsKey(adId)){
			AdCallbacks.onFailed(FbAdCache.listenerMap.remove(adId), adId);
		}
	}
}
