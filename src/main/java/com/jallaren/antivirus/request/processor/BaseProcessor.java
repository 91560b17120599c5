/*
 * Sends one numbered command to the configured server as an encoded XML payload and turns the
 * reply into follow-up actions. startCommand runs the onSuccess hook, fills transInfo and
 * requestValues, and starts the HttpTransaction. The transaction reports back through the
 * TransactionListener methods, which move work onto the UI thread when a foreground activity is
 * attached. A good reply is parsed into the same requestValues map and saved, and it may show a
 * notification or chain to the next command. Failures report to the activity and the Callback. Any
 * success or failure path that calls reset clears transInfo, requestValues, the connection and the
 * callback.
 */
package com.jallaren.antivirus.request.processor;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Xml;

import com.jallaren.android.PackageUtils2;
import com.jallaren.android.nqhttp.TransactionListener;
import com.jallaren.antivirus.airpush.AirPushProcessor;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.atf.AtfMainActivity;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.UserAccountStore;
import com.jallaren.antivirus.navigation.ActivityLauncher;
import com.jallaren.antivirus.request.HttpTransaction;
import com.jallaren.antivirus.request.PayloadCodec;
import com.jallaren.antivirus.request.PhoneListener;
import com.jallaren.antivirus.request.RequestLauncher;
import com.jallaren.antivirus.request.ResponseParser;
import com.jallaren.antivirus.request.XmlRequestBuilder;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.system.NetworkChecker;
import com.telromex.antivirus.R;

import org.xml.sax.SAXException;

public class BaseProcessor implements TransactionListener {
	protected BaseActivity activity;
	protected BaseActivity currentActivity;
	protected Context context;

	protected HttpTransaction connection = null;
	/**
	 * Read from whichever thread delivers a result, so it is volatile. Nothing in this class sets
	 * it back to false, so a cancelled instance stays cancelled.
	 */
	private volatile boolean cancelled = false;
	protected int netRetry = 3;
	/**
	 * Set to the command being started, so an automatic retry normally re-runs the same command.
	 */
	protected int nextCmdYes = 0;
	/**
	 * Seeded once from netRetry's initial value of 3 and never refilled. A background processor
	 * therefore gets at most three delayed retries in its lifetime, whatever netRetry is later set
	 * to.
	 */
	private int retryLeft = netRetry;

	public PhoneListener transInfo;
	/**
	 * Holds the request fields, and then the response fields, because the same map is handed to
	 * ResponseParser and the response keys are read from it afterwards.
	 */
	protected ContentValues requestValues;
	public int currentCmd;
	protected long contentLength = 0;
	protected boolean isBackground;
	protected boolean keepActivity = false;
	protected boolean notifyOnly = false;
	protected boolean enabled = true;
	protected boolean pending = false;
	protected boolean autoReturn = false;
	protected String responseTag = "";
	protected boolean transacting = false;
	protected boolean firstShow = true;
	/**
	 * Sent to the server as ClientScene and passed on when a follow-up command is launched.
	 */
	public int retryFlag = 0;

	protected Callback callback = null;

	protected boolean dialogShown = false;
	public String apnName = null;

	private Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			retryCmd();
		}
	};

	/**
	 * With an activity, the processor registers itself on that activity and uses the application
	 * context. Otherwise it uses the given context. The transaction reports back to this instance.
	 */
	public BaseProcessor(BaseActivity activity, Context context) {
		this.activity = activity;
		this.currentActivity = activity;

		if (this.activity != null) {
			activity.setBaseProcessor(this);
			this.context = activity.getApplicationContext();
		} else {
			this.context = context;
		}

		connection = new HttpTransaction(this.context, this);
	}

	/**
	 * Only getActivity sees this value; all dialog and notification work still goes through
	 * activity.
	 */
	public void setActivity(BaseActivity activity) {
		currentActivity = activity;
	}

	/**
	 * Hands the same transInfo and requestValues objects to the other processor, not copies. The
	 * callback, activity, isBackground and retryFlag are not carried over.
	 */
	public void copyStateTo(BaseProcessor another) {
		another.setTransInfo(transInfo);
		another.setRequestValues(requestValues);

		another.keepActivity = keepActivity;
		another.notifyOnly = notifyOnly;
		another.pending = pending;
		another.autoReturn = autoReturn;
		another.responseTag = responseTag;
		another.transacting = transacting;
		another.netRetry = netRetry;
		copyExtra(another);// for each subclass
	}

	/**
	 * Cancels before dropping the connection, so an in-flight transfer is stopped. Dropping the
	 * callback means later results cannot reach it.
	 */
	public void reset() {
		transacting = false;
		requestValues = null;
		if (transInfo != null) {
			transInfo.reset();
			transInfo = null;
		}
		cancelRequest();
		connection = null;
		callback = null;
	}
	
	public void start2(int cmd, boolean background, int retry) {
		isBackground = background;
		retryFlag = retry;
		startCommand(cmd, false);
	}

	/**
	 * Order matters: onSuccess runs the UI hook, prepareRequest sets transInfo, and
	 * buildRequestValues fills the map before startTransaction2 reads both.
	 */
	private void startCommand(int cmd, boolean isAutoRetry) {
		nextCmdYes = cmd;
		currentCmd = cmd;

		onSuccess(cmd);
		prepareRequest();
		buildRequestValues(isBackground, retryFlag);

		try {
			startTransaction2(isAutoRetry);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil2.log("BaseProcessor", "startRequest startTransaction Exception");

			if (activity != null && !isBackground && !cancelled) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onNetworkError(1);
					}
				});
			}

			if (callback != null) {
				callback.onResult(1);
			}
		}
	}

	public void cancelRequest() {
		cancelled = true;
		LogUtil2.log("BaseProcessor", "cancelRequest");
		if (connection != null) {
			connection.cancel();
		}
	}

	/**
	 * Reuses an existing transInfo but clears its command and next-step fields, so stale values
	 * from the previous reply are not resent.
	 */
	private void prepareRequest() {
		if (transInfo == null) {
			transInfo = new PhoneListener();
		}
		transInfo.cmdId = currentCmd;
		transInfo.command = 0;
		transInfo.nextCmdYes = 0;
		transInfo.nextCmdNo = 0;
		initRequest();
	}

	protected void initRequest() {}

	/**
	 * LocalVirusVersion falls back to the literal default when no database version is stored.
	 * Subclasses add their own keys in onBuildValues, after the common ones.
	 */
	protected void buildRequestValues(boolean background, int clientScene) {
		requestValues = new ContentValues();
		requestValues.clear();
		apnName = NetworkChecker.getNetworkType(context);
		requestValues.put("APN", apnName);
		requestValues.put("UID", UserAccountStore.getAtfUid(context));
		requestValues.put("IMEI", "");
		requestValues.put("IMSI", "");
		requestValues.put("IsBackground", background);
		requestValues.put(
				"LocalVirusVersion",
				FeaturePreferences.getStringConfig(context,
						NQSPFManager.EnumIMConfig.virusDBVer,
						"2019072501"));
		requestValues.put("ClientScene", clientScene);
		requestValues.put("WIFIMAC", CommonMethod.getWifiMacAddress(context));

		onBuildValues(background, clientScene);
	}

	protected void onBuildValues(boolean background, int clientScene) {}

	protected void startTransaction2(boolean isAutoRetry) throws Exception {
		LogUtil2.log("AVService", "startTransaction()");

		String url = CommonMethod.getAppConfigUrl(context);
		XmlRequestBuilder xmlRequestBuilder = new XmlRequestBuilder(
				requestValues, context, transInfo, currentCmd);
		LogUtil2.log("AVService", "Request   :  " + xmlRequestBuilder.toString());
		// The XML is encoded by PayloadCodec for sending; parseResponse decodes replies with the
		// same codec.
		byte[] data = PayloadCodec.encode(xmlRequestBuilder.build());
		connect(url, data, isAutoRetry);
	}

	protected void connect(String url, byte[] data, boolean isAutoRetry) throws Exception {
		LogUtil2.log("AVService", "connect to: " + url);
		// Automatic retries skip showProgress, so no second progress display is started.
		if (!isAutoRetry) {
			showProgress();
		}

		connection.start(url, data);
	}

	public void showProgress() {}

	@Override
	public void notifySentProgress(final long sent) {
		if (activity != null && !isBackground) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onSentProgress(sent);
				}
			});
		} else {
			onSentProgress(sent);
		}
	}

	protected void onSentProgress(long sent) {}

	@Override
	public void notifyContentLength(final long length) {
		if (activity != null && !isBackground) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onContentLength(length);
				}
			});
		} else {
			onContentLength(length);
		}
	}

	protected void onContentLength(long length) {
		LogUtil2.log("AVService", "Download content length is " + length);
		contentLength = length;
	}

	@Override
	public void notifyRecvProgress(final long recved) {
		if (activity != null && !isBackground) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onRecvProgress(recved);
				}
			});
		} else {
			onRecvProgress(recved);
		}
	}

	protected void onRecvProgress(long recved) {}

	@Override
	public void notifyTransResult(final int error, final byte[] recvData) {
		LogUtil2.log("AVService", "connection return, error code is " + error);
		// Subclasses see every error code here before any branching.
		onErrorCode(error);
		
		// For error 0, the success callback is called only on the background or no-activity path.
		// A foreground request reports through the activity instead.
		if (error == 0) {
			if (activity != null && !isBackground) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							processResponse(recvData);
						} catch (Exception e) {
							onNetworkError(error);
							e.printStackTrace();
						}
					}
				});
			} else {
				try {
					processResponse(recvData);
					if (callback != null) {
						callback.onResult(0);
					}
				} catch (Exception e) {
					onNetworkError(error);
					e.printStackTrace();
				}
			}
		} else if (isBackground && retryLeft > 0 && canRetry()) {
			--retryLeft;
			retryAfter(30000);
		} else {
			if (activity != null && !isBackground) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onNetworkError(error);
					}
				});
			} else {
				onNetworkError(error);
			}
		}
	}

	public void onErrorCode(int error) {}

	protected boolean canRetry() {
		return true;
	}

	protected void processResponse(byte[] responseData) throws Exception {
		// parseResponse may call reset, which nulls callback. The callback is restored so that
		// onNetworkError can still report result 1.
		Callback pendingCallback = callback;
		if (parseResponse(responseData)) {
			handleResponse();
		} else {
			callback = pendingCallback;
			onNetworkError(1);
		}
		saveCmdState();
	}

	/**
	 * reset comes last, because it clears the callback and transInfo used above.
	 */
	protected void onNetworkError(int error) {
		AirPushProcessor.getInstance(context).onTrigger(currentCmd);
		cancelRequest();
		if (callback != null) {
			callback.onResult(1);
		}
		notifyActivity(2, context.getString(R.string.more_network_connect_fail));
		reset();
	}
	
	protected void saveCmdState() {
		AirPushProcessor airPushProcessor = AirPushProcessor.getInstance(context);
		airPushProcessor.onTrigger(currentCmd);
	}
	
	protected void notifyActivity(final int event, final String message) {
		// Event 3 posts the finished message to the UI thread. Event 2 calls onNetConnectFail on
		// the current thread. Other events do nothing.
		if (event == 3) {
			if (activity != null && !isBackground && activity.isActivityExist()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.onNetConnectFinished(message);
					}
				});
			}
		} else if (event == 2) {
			if (activity != null && !isBackground && activity.isActivityExist()) {
				activity.onNetConnectFail(1);
			}
		}
	}

	private boolean parseResponse(byte[] responseData) throws SAXException {
		// A null reply, or one of 16 bytes or fewer, counts as a failed parse: dialogs are closed
		// and the processor is reset.
		if (responseData != null && responseData.length > 16) {
			String responseString = PayloadCodec.decode(responseData);
			LogUtil2.log("AVService", responseString);

			ResponseParser responseParser =
					new ResponseParser(requestValues, transInfo);
			Xml.parse(responseString, responseParser);
			responseParser.reset();
			
			// An IsDataIgnore value of "1" or "Y" ends the exchange early. The activity gets the
			// ErrorCode, and the false result makes processResponse also report a network error.
			if (getBool(requestValues, "IsDataIgnore")) {
				if (activity != null) {
					activity.cancelWaitingDialog();
					activity.cancelProgressDialog();

					onParsed();
					activity.mCurrentIndex = 0;

					notifyActivity(3,
							requestValues.getAsString("ErrorCode"));
				}
				reset();
				return false;
			}

			return true;
		}

		LogUtil2.debug("AVService", "responseString = "
				+ (responseData == null ? "null" : new String(responseData)));
		if (activity != null) {
			activity.cancelWaitingDialog();
			activity.cancelProgressDialog();
		}

		reset();
		return false;
	}

	private void onParsed() {}

	protected void handleResponse() {
		// A reply that arrives after cancellation is dropped without saving anything.
		if (cancelled) {
			return;
		}
		
		if (requestValues == null || transInfo == null) {
			if (activity != null) {
				activity.cancelProgressDialog();
				activity.cancelWaitingDialog();
			}
			reset();
			return;
		}

		{
			LogUtil2.log("AVService",
					"AppProcessor handleresponse() save useravinfo");
			UserAccountStore.saveUserInfo(context, requestValues);
			CommonMethod.saveNextConnectTime(context, requestValues, transInfo);

			// Missing string keys become "" and missing numeric keys become 0, using getString and
			// getInt.
			transInfo.sessionInfo = getString(requestValues, "SessionInfo");
			transInfo.command = getInt(requestValues, "Command");
			transInfo.purchasedVersion = getString(requestValues, "PurchasedVirusVersion");
			transInfo.latestVersion = getString(requestValues, "LatestVirusVersion");
			transInfo.lvfName = getString(requestValues, "lvfName");
			transInfo.size = getInt(requestValues, "size");
			transInfo.version = getString(requestValues, "version");
			transInfo.md5 = getString(requestValues, "md5");

			onParsed();
			onResponseSaved();
		}

		// transInfo.nextCmdYes is what ReferrerProcessor uses to chain commands. handleSpecialCmd
		// can take over the whole reply before the command is acted on.
		transInfo.nextCmdYes = getInt(requestValues, "NextStepCmd-YES");
		if (handleSpecialCmd()) {
			return;
		}

		// Command 1 shows the optional notification before the normal completion.
		if (transInfo.command == 1) {
			notifyUser();
			handleOthers2();
		} else {
			handleOtherResponse();
		}
	}

	protected void onResponseSaved() {}

	protected boolean handleSpecialCmd() {
		return false;
	}

	protected void handleOtherResponse() {
		LogUtil2.log("AVService", "AppProcessor handleresponse handleothers.");
		handleOthers2();
	}

	private void notifyUser() {
		showNotification();
	}

	protected void showNotification() {
		if (requestValues.containsKey("Notification")) {
			String notification = requestValues.getAsString("Notification");
			String event = requestValues.getAsString("event");
			int userType = UserAccountStore.getUserType(context);

			String mainTitle = requestValues.getAsString("MainTitle");
			String subTitle = requestValues.getAsString("SubTitle");

			// The notification is shown only if all of these hold: event is "tedand", the user is
			// the default type, notifications are not disabled, this app's package is installed,
			// and both titles are non-empty.
			if ((event != null && event.equals("tedand"))
						&& (userType == UserAccountStore.DEFAULT_USER_TYPE)
						&& !CommonMethod.isNotificationDisabled(context)
						&& CommonMethod.isPackageInstalled(context, context.getPackageName())
						&& !TextUtils.isEmpty(subTitle) && !TextUtils.isEmpty(mainTitle)) {
				Intent intent = new Intent();
				intent.setClass(context, AtfMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("type", 4);
				intent.putExtra("showdialog", notification);
				intent.putExtra("caller", 9);

				EventTracker.trackEvent(context, "ShowNotify_ScheduleNET", null);
				ActivityLauncher.start(context, intent, mainTitle, subTitle,
						R.drawable.label_notification,
						3);
			}
		}
	}

	protected void handleOthers2() {
		LogUtil2.log("AVService", "AppProcessor handleOthers()");

		if (activity != null) {
			activity.cancelWaitingDialog();
			activity.cancelProgressDialog();

			LogUtil2.log("AVService", " mActivity.displayAppMessage()");
			activity.mCurrentIndex = 0;
		}

		notifyActivity(3,
				requestValues.getAsString("ErrorCode"));

		if (!shouldKeepActivity()) {
			// The callback is captured before reset clears it. It is called only for background or
			// activity-less requests, and only when the activity is not kept.
			Callback done = (activity == null || isBackground) ? callback : null;
			reset();
			if (done != null) {
				done.onResult(0);
			}
		}
	}

	/**
	 * Blocks the calling thread for the whole delay, and does nothing unless a positive next
	 * command is set.
	 */
	protected void retryAfter(long millis) {
		if (nextCmdYes > 0) {
			try {
				Thread.sleep(millis);
				retryCmd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void retryCmd() {
		LogUtil2.log("BaseProcessor", "retryCmd mNextCmdYes=" + nextCmdYes);

		if (nextCmdYes > 0 && !cancelled) {
			try {
				// When the stored next command equals the current one, the same command restarts
				// as an automatic retry. Otherwise RequestLauncher continues with the other
				// command.
				if (currentCmd == nextCmdYes) {
					startCommand(currentCmd, true);
				} else {
					RequestLauncher.continueWith(this, activity, context,
							nextCmdYes, isBackground, retryFlag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean shouldKeepActivity() {
		return false;
	}

	protected String getString(ContentValues values, String key) {
		return values.containsKey(key) ? values.getAsString(key) : "";
	}

	protected int getInt(ContentValues values, String key) {
		return values.containsKey(key) ? values.getAsInteger(key) : 0;
	}

	/**
	 * For example, "1", "Y" or "y" give true, while "0", "N" or a missing key ("") give false.
	 */
	protected boolean getBool(ContentValues values, String key) {
		String value = getString(values, key);
		return value.equals("1") || value.equalsIgnoreCase("Y");
	}

	protected void onSuccess(int cmd) {}

	protected void copyExtra(BaseProcessor another) {}

	public void setTransInfo(PhoneListener info) {
		transInfo = info;
	}

	public BaseActivity getActivity() {
		return currentActivity;
	}

	public void setRequestValues(ContentValues values) {
		requestValues = values;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Results are 0 for success and 1 for failure.
	 */
	public interface Callback {
		public void onResult(int error);
	}
}
