/*
 * Shows one popup ad, passed as a parcelable extra, full screen over a screenshot that the caller
 * places in the static screenBitmap field before launch. On API 14 or later an ad with a popup
 * video plays it first, and the detail view replaces it on completion. Otherwise the detail view
 * appears at once. The detail view stays invisible until a debounced layout check finds the
 * screenshot set on its image, then it is revealed and the check unregisters. A show is recorded
 * on creation, and the download button records a click. onDestroy recycles and clears the shared
 * bitmap.
 */
package com.ixtetec.xp.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixtetec.common.util.PackageUtils;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.impl.NativeSdkImpl;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.NativeAd;
import com.ixtetec.xp.view.PopupCampaignView;
import com.ixtetec.xp.view.PopupCampaignView.OnPopupGlobalLayoutListener;
import com.ixtetec.xp.view.util.NativeImageLoader;
import com.ixtetec.xp.view.widget.FullScreenVideoLayout;

@SuppressWarnings("deprecation")
public class PopupAdActivity extends Activity {

	private PopupCampaignView popupCampaignView;
	private NativeImageLoader nativeImageLoader;
	private PopupViewGlobalLayoutListener globalLayoutListener;
	private Handler handler;
	private LayoutRunnable layoutRunnable;

	private CampaignItem popupAd;

	/**
	 * The screenshot is not carried in the intent; onCreate finishes without it, and onDestroy
	 * recycles and nulls it, so each launch needs a fresh bitmap.
	 */
	public static Bitmap screenBitmap;

	boolean isVideoAd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.i("onCreate popup");
		super.onCreate(savedInstanceState);
		// The window is configured before any content is set, as requestWindowFeature must precede
		// setContentView.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		if (getIntent() == null) {
			LogUtil.w("no intent get, finish");
			finish();
			return;
		}
		// A missing ad extra or a missing screenshot finishes the activity before onAdShow, so no
		// show is recorded.
		popupAd = getIntent().getParcelableExtra(
				NativeSdkImpl.EXTRA_POPUP_ADS);
		if (popupAd == null) {
			LogUtil.w("no ads found from extra, finish");
			finish();
			return;
		}

		if (screenBitmap == null) {
			LogUtil.w("no screen pic found form extra, finish");
			finish();
			return;
		}
		// Video needs API 14 or later; below that, even an ad with a popup video goes straight to
		// the detail view.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			isVideoAd = false;
		} else {
			if (new NativeAd(popupAd).getPopupVideo() != null) {
				isVideoAd = true;
			} else {
				isVideoAd = false;
			}
		}

		if (isVideoAd) {
			displayVideo();
		} else {
			displayDetail();
		}
		// Recorded once per onCreate, whichever view is chosen; replaying the video does not
		// record another show.
		NativeSdkImpl.onAdShow(getApplicationContext(), new NativeAd(popupAd));
	}

	private void displayVideo() {
		NativeAd ad = new NativeAd(popupAd);
		FullScreenVideoLayout videoLayout = new FullScreenVideoLayout(this);
		videoLayout.setVideo(ad.getPopupVideo());
		videoLayout.getVideoView().setOnCompletionListener(
				new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Finishing the video replaces it with the detail view, while the close
						// button below finishes without showing detail.
						displayDetail();
					}
				});
		videoLayout.getCloseButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The replay button calls this again, replacing the detail view with a new video layout.
		setContentView(videoLayout);
	}

	private void displayDetail() {
		// Each call builds a new view, handler, runnable and listener, so after a replay these
		// fields refer to the newest set.
		popupCampaignView = new PopupCampaignView(PopupAdActivity.this);
		setContentView(popupCampaignView);
		popupCampaignView.setDescription(popupAd.getAppDescription());
		popupCampaignView.setSubTitle(popupAd.getSubTitle());
		popupCampaignView.setTitle(popupAd.getTitle());
		// Stays hidden until LayoutRunnable sees the popup image's drawable, so a partly laid-out
		// view is not shown.
		popupCampaignView.setVisibility(View.INVISIBLE);
		if (!TextUtils.isEmpty(popupAd.getButtonWord()))
			popupCampaignView.setDownloadButtonText(popupAd.getButtonWord());
		// initPicture waits for this callback because it reads the icon's measured size, which is
		// 0 before measuring.
		popupCampaignView
				.setOnBottomViewLayoutListener(new OnPopupGlobalLayoutListener() {

					@Override
					public void onLayout() {
						initPicture();
					}
				});
		handler = new Handler();
		layoutRunnable = new LayoutRunnable();
		globalLayoutListener = new PopupViewGlobalLayoutListener();
		popupCampaignView.getViewTreeObserver().addOnGlobalLayoutListener(
				globalLayoutListener);
		addListeners();
	}

	@Override
	protected void onResume() {
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// Portrait is re-requested on every resume, not only at creation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			// The bitmap is recycled only if not already recycled, and nulled either way. The
			// handler is null when only the video was shown, and the surrounding catch absorbs the
			// resulting exception after the earlier steps have run.
			if (screenBitmap != null && !screenBitmap.isRecycled()) {
				screenBitmap.recycle();
			}
			screenBitmap = null;
			if (nativeImageLoader != null) {
				nativeImageLoader.pauseAll();
			}
			handler.removeCallbacks(layoutRunnable);
		} catch (Exception e) {
		}
	}

	private void addListeners() {
		// The replay control is offered only for video ads and is removed from the layout
		// otherwise.
		if (isVideoAd) {
			popupCampaignView.getReplayView().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							displayVideo();
						}
					});
		} else {
			popupCampaignView.getReplayView().setVisibility(View.GONE);
		}

		popupCampaignView.getDownloadButton().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both the download and the click record use the application context, not
						// the activity.
						PackageUtils.downloadApk(getApplicationContext(),
								popupAd.getDownloadURL());
						NativeSdkImpl.onAdClick(getApplicationContext(),
								new NativeAd(popupAd));
					}
				});
		popupCampaignView.getCloseView().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Pending image loads are paused before finishing, and onDestroy pauses
						// them again.
						if (nativeImageLoader != null) {
							nativeImageLoader.pauseAll();
						}
						finish();
					}
				});
	}

	private void initPicture() {
		nativeImageLoader = new NativeImageLoader(getApplicationContext());
		// Setting the screenshot gives the popup image the drawable that LayoutRunnable waits for.
		popupCampaignView.getPopupImage().setImageBitmap(screenBitmap);
		ImageView iconImageView = popupCampaignView.getAppIcon();
		nativeImageLoader.loadPicture(popupAd.getLogoURL(),
				iconImageView.getMeasuredWidth(),
				iconImageView.getMeasuredHeight(), iconImageView);
	}

	private class PopupViewGlobalLayoutListener implements
			OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
			handler.removeCallbacks(layoutRunnable);
			// Each layout pass cancels the pending check and reposts it 50 ms later, so a burst of
			// passes at 0, 20 and 40 ms runs the check once, at 90 ms.
			handler.postDelayed(layoutRunnable, 50);
		}
	}

	private class LayoutRunnable implements Runnable {

		@Override
		public void run() {
			// If the image is still empty, the view stays hidden and the listener stays
			// registered, so the next layout pass schedules another check.
			if (popupCampaignView.getPopupImage().getDrawable() != null) {
				popupCampaignView.setVisibility(View.VISIBLE);
				// removeOnGlobalLayoutListener exists from API 16; older versions use the
				// deprecated name, which is why the class suppresses deprecation warnings.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					popupCampaignView.getViewTreeObserver()
							.removeOnGlobalLayoutListener(globalLayoutListener);
				} else {
					popupCampaignView.getViewTreeObserver()
							.removeGlobalOnLayoutListener(globalLayoutListener);
				}
			}
		}
	}
}
