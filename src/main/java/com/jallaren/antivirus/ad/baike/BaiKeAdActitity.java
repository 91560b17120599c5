/*
 * Shows an advertisement web page whose address, page-view link and message id arrive as intent
 * extras, and switches between the WebView, a network-error view and a page-error view. initView
 * sets up the WebView and calls loadUrl, which checks the URL and connectivity and posts messages
 * to mMainHandler. The handler loads the page, fires the page-view request on the first load only,
 * or shows an error view. The WebViewClient and the chrome client share the isError flag: a page
 * title containing "error" sets it, and onPageFinished turns it into the page-error view.
 */
package com.jallaren.antivirus.ad.baike;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.android.nqhttp.NqHttpTransaction;
import com.jallaren.android.nqhttp.TransactionListener;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.ui.CommonWebView;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.system.NetworkChecker;
import com.telromex.antivirus.R;

import java.util.Locale;

/**
 * 百科广告Activity
 * 
 */
public class BaiKeAdActitity extends BaseActivity implements View.OnClickListener,
		TransactionListener {
	private final static String TAG = "BaiKeAdActitity";
	private final static int MSG_CHECK_NETWORK = 2;

	// 栏目标题
	private TextView mTitle;
	// 返回按钮view
	private LinearLayout mBack;
	// webview
	CommonWebView mWebView;

	// 进度条
	ProgressBar bar;

	// 联网错误提示界面
	LinearLayout mNetErrorView;

	private Intent mIntent;
	// 页面错误提示界面和重载按钮
	LinearLayout mDeleteView;
	private Button mReloadBtn;

	/**
	 * True until the first loadUrl has gone through MSG_LOAD_URL; only that first path also sends
	 * the page-view request.
	 */
	private boolean bIsFirstLoadUrl;// 判断是不是第一次加载
	/**
	 * Stays null when the extra is missing; TextUtils.isEmpty treats null as empty, so loadUrl
	 * then shows the page-error view.
	 */
	public String adUrl = "";
	public String adPVLinkUrl = "";

	private final long REFRESH_TIME_INTERVAL = 5000;

	private NqHttpTransaction mNqHttpWrapper;
	/**
	 * Codes handled by mMainHandler; MSG_CHECK_NETWORK, declared above, simply runs loadUrl again.
	 */
	private final static int MSG_LOAD_URL = 3, MSG_LOAD_ERROR = 4,
			MSG_LOAD_ERROR_5XX = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baike_ad);
		mIntent = getIntent();
		// Finishing and returning before initView means no view lookup or load is attempted
		// without an intent.
		if (mIntent == null) {
			finish();
			return;
		}
		adUrl = mIntent.getStringExtra("baike_ad_url");
		adPVLinkUrl = mIntent
				.getStringExtra("baike_ad_pv_url");
		 // May be null, in which case getDataPVUrl leaves out the baikeMessageId parameter.
		 messageId = mIntent.getStringExtra("baike_message_id");
		LogUtil2.info(TAG, "---BaiKeAdActitity, url=" + adUrl);
		LogUtil2.info(TAG, "---BaiKeAdActitity, adPVLinkUrl=" + adPVLinkUrl);
		initView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.activity_name);
		mTitle.setText(getString(R.string.baike_ad_title));
		// 返回栏和标题栏
		mBack = (LinearLayout) findViewById(R.id.navi_go_up);
		mBack.setOnClickListener(this);

		// 联网错误提示界面
		mNetErrorView = (LinearLayout) findViewById(R.id.news_error_neterror);

		// 某些5XX错误提示界面
		mDeleteView = (LinearLayout) findViewById(R.id.news_error_delete);
		// 重载按钮
		mReloadBtn = (Button) findViewById(R.id.news_reloadbtn);
		// Hides both error views before reloading; a fresh failure then picks its own view
		// through the handler.
		mReloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏网页错误界面和联网错误界面
				if (mDeleteView != null) {
					mDeleteView.setVisibility(View.GONE);
				}
				if (mNetErrorView != null) {
					mNetErrorView.setVisibility(View.GONE);
				}
				mWebView.setVisibility(View.VISIBLE);

				if (mWebView != null) {
					loadUrl();
				}

			}
		});

		bar = (ProgressBar) findViewById(R.id.webview_progressbar);

		// webview
		mWebView = (CommonWebView) findViewById(R.id.baike_ad_webview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		final WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		mWebView.setWebViewClient(mWebViewClient);

		mWebView.setWebChromeClient(new MyWebClient());
		// Gives the WebView focus on press and release when it lacks it; returning false leaves
		// the event to the WebView's own touch handling.
		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus())
						v.requestFocus();
					break;
				}
				return false;
			}
		});
		// Set just before the first loadUrl so that call goes through MSG_LOAD_URL and the
		// page-view request.
		bIsFirstLoadUrl = true;
		loadUrl();
	}

	/**
	 * onReceivedTitle sets isError, and onPageFinished then turns it into the 5XX view;
	 * onReceivedError shows its own view instead, and loadUrl clears the flag before each attempt.
	 */
	private final WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtil2.debug(TAG, "-----------------onPageFinished---------");
			if (mWebView != null) {
				bar.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				// True only when onReceivedTitle saw "error" in a title since the last loadUrl
				// reset the flag.
				if(isError){
					Message msg = mMainHandler.obtainMessage();
					msg.what = MSG_LOAD_ERROR_5XX;
					mMainHandler.sendMessage(msg);
				} else{
					//加载成功
					EventTracker.trackEvent("Page Show", "Load App News","Load App News Success",null);
				}
			}

		}

		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (mWebView != null) {
				bar.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded inside this same WebView; returning true tells WebView the
			// navigation has been handled here.
			view.loadUrl(url);
			LogUtil2.debug(TAG, "-----------------shouldOverrideUrlLoading---------");
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
				view.stopLoading();
				view.clearView();
				LogUtil2.debug(TAG,
						"-----------------onReceivedError---------error code="
								+ errorCode);
				// Cleared before the message is posted, so the onPageFinished that follows does not
				// report the failure again as a page error.
				isError = false;

				Message msg = mMainHandler.obtainMessage();
				msg.what = MSG_LOAD_ERROR;
				Bundle data = new Bundle();
				data.putInt("errorcode", errorCode);
				msg.setData(data);
				mMainHandler.sendMessage(msg);
		}
	};
	/**
	 * Written by loadUrl, onReceivedTitle and onReceivedError and read in onPageFinished, all of
	 * which run on the main thread.
	 */
	boolean isError = false;

	// 退出界面
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.navi_go_up:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Back closes the activity, so the WebView history is never walked back; other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				finish();
				return false;

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseWebView();
	}

	/**
	 * Nulling mWebView after destroy makes the null checks in the page callbacks skip their view
	 * updates from then on.
	 */
	private void releaseWebView() {
		if (mWebView != null) {
			mWebView.setTag(null);
			mWebView.clearHistory();
			mWebView.removeAllViews();
			mWebView.clearView();
			mWebView.destroy();
			mWebView = null;
		}
	}

	// 处理错误提示
	final Handler mMainHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 加载网页
			case MSG_LOAD_URL:
				// Reached only once, from the first loadUrl; later reloads call mWebView.loadUrl
				// directly and send no page-view request.
				mWebView.loadUrl(adUrl);
				String pvUrl = getDataPVUrl(adPVLinkUrl);
				requestForPV(pvUrl);
				break;
			case MSG_CHECK_NETWORK:
				loadUrl();
				break;
			case MSG_LOAD_ERROR:
				LogUtil2.info(TAG, "-------MSG_LOAD_ERROR");
				bar.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);

				// The network-error case hides the page-error view and shows the network-error
				// view; when loadUrl sends it with sendEmptyMessage there is no data, so getInt
				// returns 0 and the event reads "errorcode:0".
				if (mDeleteView != null
						&& mDeleteView.getVisibility() == View.VISIBLE) {
					mDeleteView.setVisibility(View.GONE);
				}
				if (mNetErrorView != null) {
					mNetErrorView.setVisibility(View.VISIBLE);
				}
				
				EventTracker.trackEvent("Page Show", "Load App News","Load App News Fail errorcode:" + msg.getData().getInt("errorcode"),null);
				break;
			case MSG_LOAD_ERROR_5XX:
				LogUtil2.info(TAG, "-------MSG_LOAD_ERROR_5XX");
				bar.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);

				if (mNetErrorView != null
						&& mNetErrorView.getVisibility() == View.VISIBLE) {
					mNetErrorView.setVisibility(View.GONE);
				}

				if (mDeleteView != null) {
					mDeleteView.setVisibility(View.VISIBLE);
				}
				
				// The event always reports 500, whether the cause was an empty URL or an error
				// title.
				EventTracker.trackEvent("Page Show", "Load App News","Load App News Fail errorcode:500",null);
				break;
			default:
				break;
			}
		}
	};

	// 进度条更新
	class MyWebClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// At 100 the bar is set GONE; the INVISIBLE check below does not match GONE, so only
			// onPageStarted makes it visible again.
			if (newProgress == 100) {
				bar.setVisibility(View.GONE);
			} else {
				if (View.INVISIBLE == bar.getVisibility()) {
					bar.setVisibility(View.VISIBLE);
				}
				bar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			LogUtil2.debug(TAG,
					"-------------------onReceivedTitle-----" + title);
			// The match is case-insensitive, so a title such as "Server Error" stops the load and
			// marks the page as failed.
			if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {

				view.stopLoading();
				view.clearView();

				isError = true;
				LogUtil2.debug(TAG,
						"-------------------onReceivedTitle dfd-----" + title);
			}

		}

	}

	/**
	 * 根据网络状态加载广告网页或显示错误界面
	 */
	void loadUrl() {
		isError = false;
		// Order matters: an empty URL is reported as a page error before connectivity is checked,
		// and no network gives the network-error view.
		if (TextUtils.isEmpty(adUrl)) {
			mMainHandler.sendEmptyMessage(MSG_LOAD_ERROR_5XX);
		} else if (NetworkChecker.isNetworkAvailable(this)) {

			if (bIsFirstLoadUrl) {
				bIsFirstLoadUrl = false;
				mMainHandler.sendEmptyMessage(MSG_LOAD_URL);
			} else {
				mWebView.loadUrl(adUrl);
			}
		} else {
			mMainHandler.sendEmptyMessage(MSG_LOAD_ERROR);
		}
	}

	/**
	 * The page-view response and its progress are not used; these callbacks only satisfy
	 * TransactionListener.
	 */
	@Override
	public void notifyTransResult(int retValue, byte[] byteResultData) {
	}

	@Override
	public void notifySentProgress(long progressBytesOfSent) {
	}

	@Override
	public void notifyRecvProgress(long progressBytesOfReceived) {
	}

	@Override
	public void notifyContentLength(long contentLength) {

	}

	/**
	 * The transaction object is created once and reused for later requests; any exception from
	 * startGet is printed and dropped.
	 */
	void requestForPV(String pvUrl) {
		if (mNqHttpWrapper == null)
			mNqHttpWrapper = new NqHttpTransaction(this.getApplicationContext(),
					this);

		try {
			LogUtil2.info(TAG, "pv request net . url : " + pvUrl);
			mNqHttpWrapper.startGet(pvUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String messageId;

	/**
	 * Appends country, language and Android id, plus the message id when set; for example "P" with
	 * locale US/en gives "P?country=US&language=en&androidid=<id>&baikeMessageId=<m>". An empty
	 * link returns "", and an exception keeps whatever was already appended.
	 */
	String getDataPVUrl(String pvLinkUrl) {
		if (TextUtils.isEmpty(pvLinkUrl))
			return "";
		StringBuilder url = new StringBuilder();
		url.append(pvLinkUrl);
		try {
			String parameters = "?country=" + Locale.getDefault().getCountry()
					+ "&language=" + Locale.getDefault().getLanguage()
					+ "&androidid=" + NetworkChecker.getAndroidId(mContext);
			url.append(parameters);
			if (messageId != null) {
				LogUtil2.info("BaiKeConstant", "getDataPVUrl messageId = "
						+ messageId);
				url.append("&baikeMessageId=" + messageId);
			}
		} catch (Exception e) {
		}
		return url.toString();
	}
}
