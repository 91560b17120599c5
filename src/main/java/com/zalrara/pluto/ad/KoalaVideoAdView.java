/*
 * Shows a full-screen web-page video ad inside this RelativeLayout and relays its JavaScript
 * events to a caller's VideoAdListener. loadISVideoAd builds a WebView pointed at a fixed
 * endpoint, exposes a JSInteration bridge to page script under the name "videoListener", and
 * overlays a close button. The bridge's notify methods feed an inner listener that forwards each
 * event through AdCallbacks. A shared timeout flag, raised before the page loads and cleared by
 * the impression or error bridge calls, is checked 8 seconds later to report a timeout. An
 * impression starts a 5-second countdown on the close button, after which a click reports close,
 * hides the view and destroys the WebView.
 */
package com.zalrara.pluto.ad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalrara.pluto.callback.AdCallbacks;
import com.xinmei.adsdk.error.ExceptionUtils;
import com.xinmei.adsdk.nativeads.NativeAdLoader;
import com.xinmei.adsdk.nativeads.listener.VideoAdListener;
import com.xinmei.adsdk.utils.AdIdUtils;
import com.xinmei.adsdk.utils.AdLog;
import com.xinmei.adsdk.utils.MainHandler;

public class KoalaVideoAdView extends RelativeLayout {

	private static final String IS_VIDEO_URL = "https://api.videoad.example/api/video";
	private Context mContext;
	private WebView mWebView;
	/**
	 * Cleared only by the bridge's impression and error calls, so the delayed check reports a
	 * timeout only when neither arrived within 8 seconds of loading.
	 */
	private boolean adLoadTimeoutFlag = false;


	public KoalaVideoAdView(Context context) {
		super(context);
		mContext=context;
	}

	public KoalaVideoAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}

	private boolean isAdLoadTimeout() {
		return adLoadTimeoutFlag;
	}

	private void setAdLoadTimeoutFlag(boolean adLoadTimeoutFlag) {
		this.adLoadTimeoutFlag = adLoadTimeoutFlag;
	}

	/**
	 * Keeps the close button disabled with a seconds label while running, then turns it into a
	 * close action that reports close and tears the ad down.
	 */
	public class VideoCloseCountDownTimer extends CountDownTimer {

		private KoalaVideoAdView mVideoAdView;
		private Button mCountDownBtn;
		private String mCloseText;
		private VideoAdListener requestVideoAdListener;

		public VideoCloseCountDownTimer(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);
		}

		public VideoCloseCountDownTimer(long millisInFuture,
				long countDownInterval, Button btn, String closeText,
				KoalaVideoAdView view, VideoAdListener requestVideoAdListener) {

			super(millisInFuture, countDownInterval);
			mCountDownBtn = btn;
			mCloseText = closeText;
			mVideoAdView = view;
			this.requestVideoAdListener = requestVideoAdListener;
		}

		@Override
		public void onFinish() {

			mCountDownBtn.setEnabled(true);
			mCountDownBtn.setText(mCloseText);
			mCountDownBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AdCallbacks.onClose(requestVideoAdListener);
					mVideoAdView.setVisibility(View.GONE);
					mVideoAdView.destroyVideoView();
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {

			mCountDownBtn.setEnabled(false);
			// Integer division truncates, so 4,999 ms left shows "4s".
			mCountDownBtn.setText(millisUntilFinished / 1000 + "s");
		}

	}

	@SuppressLint("NewApi")
	public void destroyVideoView() {
		// The WebView exists only after loadISVideoAd has run, so an earlier call does nothing.
		if(mWebView != null) {
			mWebView.onPause();
			mWebView.destroy();
		}
	}

	public void loadISVideoAd(final NativeAdLoader.Callback requestAdListener, final VideoAdListener requestVideoAdListener){
		try{
			final Button closeBtn = new Button(mContext);
			closeBtn.getBackground().setAlpha(0);
			closeBtn.setTextColor(Color.parseColor("#FFFFFF"));

			RelativeLayout.LayoutParams closeBtnParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Counts 5,000 ms in 1,000 ms steps; it is started by the inner listener's
			// onImpression rather than here, so the button becomes usable 5 seconds after the ad
			// is shown.
			final VideoCloseCountDownTimer closeCountDownTimer = new VideoCloseCountDownTimer(5 * 1000, 1000,
					closeBtn, "close", KoalaVideoAdView.this, requestVideoAdListener);
			Runnable handlerTimerTask = new Runnable() {
				@Override
				public void run() {
					// If an impression or error already cleared the flag, this does nothing;
					// otherwise it reports error code 1026 straight to the caller's listener,
					// bypassing AdCallbacks.
					if (isAdLoadTimeout()) {
						requestVideoAdListener.onError("video ad time out", 1026);
					}
				}
			};

			mWebView = new WebView(mContext);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// 将JS回调转发给调用方，并在展示时开始关闭按钮倒计时
			mWebView.addJavascriptInterface(new JSInteration(new VideoAdListener() {
				@Override
				public void onImpression() {
					AdCallbacks.onImpression(requestVideoAdListener);
					closeCountDownTimer.start();
				}

				@Override
				public void onError(String message, int code) {
					// The incoming message and code are discarded; the caller always gets the
					// fixed "video no fill" failure.
					AdCallbacks.onFailed(requestVideoAdListener, "video no fill");
				}

				@Override
				public void onComplete() {
					AdCallbacks.onComplete(requestVideoAdListener);
				}

				@Override
				public void onClick() {
					AdCallbacks.onClick(requestVideoAdListener);
				}

				@Override
				public void onClose() {
				}
			}), "videoListener");
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return super.shouldOverrideUrlLoading(view, url);
				}
			});

			final String gaid=AdIdUtils.getGaid(mContext);
			StringBuilder buffer = new StringBuilder();
			// A null advertising ID is sent as an empty gaid value rather than the text "null".
			buffer.append(IS_VIDEO_URL + "?").append("version_code=5.4.15&")
					.append("gaid=" + ((gaid==null)?"":gaid) + "&")
					.append("bundle_id=com.example.theme");

			// Raised before loading so that the 8-second check posted below sees it unless the
			// page reports back first.
			setAdLoadTimeoutFlag(true);
			mWebView.loadUrl(buffer.toString());

			@SuppressWarnings("all")
			RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mWebView.setLayoutParams(webViewParams);
			addView(mWebView);

			MainHandler.getHandler().postDelayed(handlerTimerTask, 8 * 1000);
			addView(closeBtn, closeBtnParam);
		}catch(Exception e){
			if(AdLog.isDebug()){
				AdLog.error(ExceptionUtils.getStackTrace(e));
			}
			// Any exception while building the views, such as a button with no background
			// drawable, ends in the same no-fill failure.
			AdCallbacks.onFailed(requestVideoAdListener,"video no fill");
		}
	}

	/**
	 * Page script calls these methods on the "videoListener" object; each logs in debug mode and
	 * forwards to the wrapped listener, which in loadISVideoAd is the inner forwarding listener.
	 */
	public class JSInteration {

		private VideoAdListener requestVideoAdListener;

		public JSInteration(VideoAdListener requestVideoAdListener) {

			this.requestVideoAdListener = requestVideoAdListener;
		}

		@JavascriptInterface
		public void notifyVideoImpression(){
			if(AdLog.isDebug()){
				AdLog.log("video ad is impressioned");
			}
			// Clearing the flag first stops the pending timeout check from also reporting an error
			// after a successful impression.
			adLoadTimeoutFlag = false;
			AdCallbacks.onImpression(requestVideoAdListener);
		}

		@JavascriptInterface
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void notifyVideoComplete() {
			if(AdLog.isDebug()){
				AdLog.log("video ad is completed");
			}
			AdCallbacks.onComplete(requestVideoAdListener);
		}

		@JavascriptInterface
		public void notifyVideoError(){
			if(AdLog.isDebug()){
				AdLog.log("video ad is error");
			}
			adLoadTimeoutFlag = false;
			AdCallbacks.onFailed(requestVideoAdListener,"video no fill");
		}

		@JavascriptInterface
		public void notifyVideoClick(){
			if(AdLog.isDebug()){
				AdLog.log("video ad is clicked");
			}
			AdCallbacks.onClick(requestVideoAdListener);
		}
	}

}
