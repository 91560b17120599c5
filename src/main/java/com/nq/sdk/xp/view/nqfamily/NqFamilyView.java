/*
 * Shows a strip of up to five app tiles, chosen by a comma-separated display_products XML
 * attribute, and runs a confirm-then-install-or-download flow when one is tapped. Each tile's
 * ProgressIcon is stored in mProgressIcons under the app's package name. The same name is used to
 * register this view as a DownloadManager listener, so every download callback finds its icon by
 * that key. Impressions are written to the event database at construction and clicks when a dialog
 * opens. Attaching restores icon progress from CampaignManager storage; detaching saves it and
 * triggers a one-time event upload.
 */
package com.nq.sdk.xp.view.nqfamily;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nq.sdk.common.util.NetworkUtils;
import com.nq.sdk.common.util.PackageUtils;
import com.nq.sdk.common.util.ResourceHelper;
import com.nq.sdk.xp.analytics.Analytics;
import com.nq.sdk.xp.common.CampaignManager;
import com.nq.sdk.xp.common.db.ClickDBAdapter;
import com.nq.sdk.xp.common.db.EventDBAdapter;
import com.nq.sdk.xp.common.event.AnalyticsEvent;
import com.nq.sdk.xp.common.util.ApkUtils;
import com.nq.sdk.xp.common.util.LogUtil;
import com.nq.sdk.xp.common.util.ItemLookup;
import com.nq.sdk.xp.common.util.StorageUtils;
import com.nq.sdk.xp.common.util.AppUtils;
import com.nq.sdk.xp.model.ApkDownloadItem;
import com.nq.sdk.xp.model.NqFamilyItem;
import com.nq.sdk.xp.task.DownloadListener;
import com.nq.sdk.xp.task.DownloadManager;
import com.nq.sdk.xp.task.EventUploader;
import com.nq.sdk.xp.view.ViewIds;
import com.nq.sdk.xp.view.nqfamily.ProgressIcon.Status;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
public class NqFamilyView extends LinearLayout implements DownloadListener {

	// Prefix of the per-package storage keys; the save and restore methods join it with an
	// underscore and the package name.
	public static final String PREFERENCES_KEY_PREFIX = "NqFamilyView_apkDownload_Progress";
	public static final String NAMESPACE = "http://schemas.android.com/apk/lib/com.nq.sdk.xp.view";
	// Cap on tiles read from display_products; extra entries are ignored.
	public static final int NQ_FAMILY_MAX_NUMBER = 5;
	private boolean isUploaded;
	// Maps package name to ProgressIcon. It is filled in getItem and read by click handling,
	// download callbacks and state save/restore.
	private Map mProgressIcons = new HashMap();
	private EventDBAdapter eventDBAdapter;
	private ClickDBAdapter clickDBAdapter;
	private boolean show = false;
	public NqFamilyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ItemLookup.initialize();
		setOrientation(LinearLayout.VERTICAL);
		addView(getTitle());
		eventDBAdapter = new EventDBAdapter(context);
		clickDBAdapter = new ClickDBAdapter(context);
		// Read from the lib namespace. For example, display_products="a,b" yields tiles for
		// products a and b, in that order.
		String str = attrs.getAttributeValue(NAMESPACE, "display_products");

		if (!TextUtils.isEmpty(str)) {
			String[] adItemArray = str.split(",");
			LinearLayout ll = getItemLine();
			addView(ll);
			int count = 0;
			// Only the first five entries are used: with seven products, l = min(7, 5) = 5.
			for (int i = 0, l = Math.min(adItemArray.length, NQ_FAMILY_MAX_NUMBER); i < l; i++) {
				ll.addView(getItem(adItemArray[i]));
				if (!show){
				NqFamilyItem item = ItemLookup.findItemByProduct(getContext(), adItemArray[i]);
				// An impression is stored only for products that resolve to an item and whose app
				// is not yet installed. count tracks how many, so three uninstalled apps out of
				// five tiles give one analytics event with value 3.
				if (item != null && !AppUtils.isAppInstalled(getContext(), item.getPackageName())) {
					eventDBAdapter.insertEvent(item.getCampaignId(),item.getCampaignType(), 0,0, item.getProductName(), AppUtils.getEventExtra(getContext()));
					count++;
				}
				}
			}
			// No analytics event is sent when every shown app is installed or unresolved (count
			// 0).
			if (!show && count > 0){
				Analytics.getInstance().sendEvent(getContext(), new AnalyticsEvent( "Ad Impressions", "NQ Family App Ad Show", null, Long.valueOf(count)));
				show = true;
			}
		}
		// Added after the item line, so the bottom asset image forms a 5dp strip under the tiles.
		addView(getBottomBg());
	}
	
	private View getBottomBg(){
		ImageView img=new ImageView(getContext());
		Drawable drawable;
		drawable = new BitmapDrawable(BitmapFactory.decodeStream(AppUtils.openAsset("nqfamily/bt.png")));
		img.setBackgroundDrawable(drawable);
		img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(5)));
		return img;
	}

	private int dp(float p) {
		return AppUtils.dipToPx(getContext(), p);
	}

	public LinearLayout getItemLine() {
		LinearLayout ll = new LinearLayout(getContext());

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(44));
		lp.setMargins(0, 0, 0, 0);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setPadding(dp(16), 0, dp(16), 0);
		ll.setBackgroundColor(Color.parseColor("#ffffffff"));
		return ll;
	}

	public RelativeLayout getTitle() {
		String string = ResourceHelper.getString(getContext(), "sdk_popular_tools").toString();

		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(28));
		lp.setMargins(0, dp(8), 0, 0);
		relativeLayout.setLayoutParams(lp);
		relativeLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
		relativeLayout.setPadding(dp(16), 0, dp(16), 0);
		TextView txt = new TextView(getContext());
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,	LayoutParams.MATCH_PARENT);
		txt.setGravity(Gravity.CENTER_VERTICAL);
		txt.setLayoutParams(tlp);
		txt.setText(string);
		txt.setTextSize(12);
		txt.setTextColor(Color.parseColor("#ff616161"));
		txt.setId(ViewIds.NQ_FAMILY_TITLE_TEXT);

		View line = new View(getContext());
		RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lineLp.setMargins(dp(8), dp(13), 0, 0);
		line.setLayoutParams(lineLp);
		line.setBackgroundColor(Color.parseColor("#ffeaeaea"));
		line.setId(ViewIds.NQ_FAMILY_TITLE_LINE);

		// For Arabic, the text is pinned right and the line extends to its left; the line is
		// inserted at index 0 so it is drawn before the text. Other languages mirror this: text on
		// the left, line to its right.
		if ("ar".equals(NetworkUtils.getLanguage())) {
			tlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lineLp.addRule(RelativeLayout.LEFT_OF, ViewIds.NQ_FAMILY_TITLE_TEXT);

			relativeLayout.addView(txt);
			relativeLayout.addView(line, 0);
		} else {
			tlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lineLp.addRule(RelativeLayout.RIGHT_OF, ViewIds.NQ_FAMILY_TITLE_TEXT);
			relativeLayout.addView(txt);
			relativeLayout.addView(line);
		}

		return relativeLayout;
	}

	// Builds one tile, an icon over a label, with weight 1 so tiles share the row width. The
	// argument is a product key passed to findItemByProduct. If no item matches, the first call on
	// family throws inside the try, and an empty column with no click handler is returned.
	public ViewGroup getItem(String pkg) {
		LinearLayout mainl = new LinearLayout(getContext());
		mainl.setOrientation(LinearLayout.VERTICAL);
		mainl.setGravity(Gravity.CENTER);
		mainl.setPadding(0, 0, 0, dp(10));

		NqFamilyItem family = ItemLookup.findItemByProduct(getContext(), pkg);
		String adresid=null;
		try {
			adresid = "nqfamily/ic/" + family.getButtonIcon();
			
			// TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the weight of 1
			// applies inside the horizontal item line.
			TableLayout.LayoutParams lp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1F);
			mainl.setLayoutParams(lp);
			
			ProgressIcon pgicon = new ProgressIcon(getContext(), null, adresid);
			RelativeLayout.LayoutParams life = new RelativeLayout.LayoutParams(dp(34),dp(34));
			life.setMargins(0, 0, 0, 0);
			pgicon.setLayoutParams(life);
			pgicon.setId(12345);
			// set progress icon for download status
			String url = family.getPackageName();
			// Items without a package name get an icon but no download tracking, since both the
			// map and the listener are keyed by package name.
			if (!TextUtils.isEmpty(url)) {
				mProgressIcons.put(url, pgicon);
				// listen for download events of this package
				DownloadManager.getInstance(getContext(), url).registerListener(url, this);
			}
			TextView textLabel = new TextView(getContext());
			RelativeLayout.LayoutParams afp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
			textLabel.setGravity(Gravity.CENTER);
			textLabel.setLayoutParams(afp);
			textLabel.setTextColor(Color.parseColor("#545454"));
			textLabel.setTextSize(12);
			textLabel.setText(family.getAppName());
			textLabel.setPadding(0, dp(6), 0, 0);
			mainl.addView(pgicon);
			mainl.addView(textLabel);
			mainl.setOnClickListener(new ItemClickListener(this,family));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainl;
	}

	// Decides what a tap does. For an installed app, it starts the configured activity, falls back
	// to the launcher activity, resets the icon and deletes the package's .temp file in the
	// download directory. For an app that is not installed, a running or paused download is
	// toggled. Otherwise a valid downloaded APK leads to the install dialog, no network leads to a
	// toast, and a connected device gets the download dialog. A click is recorded only when a
	// dialog opens, and any exception is logged, not thrown.
	final void clickItem(final NqFamilyItem adItem) {
		try {
			// open sdk activity for specified application if it's installed
			// otherwise offer to install or download it
			final String packageName = adItem.getPackageName();
			final Context context = getContext();
			if (!TextUtils.isEmpty(packageName) && PackageUtils.isInstalled(context, packageName)) {
				try {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(packageName, adItem.getActivityName()));
					intent.putExtra("nq_xp_referrer", context.getPackageName());
					context.startActivity(intent);
					LogUtil.debug("open configured activity");
				} catch (Exception e) {
					LogUtil.debug("open configured failed,open main activity");
					openAppDefault(packageName);
				}
				
				ProgressIcon icon = (ProgressIcon) mProgressIcons.get(packageName);
				if (icon != null) {
					icon.setStatus(Status.STOP);
				}
				
				// delete temporary file when install success
				String filePath =StorageUtils.getInstance(getContext()).getDownloadDir()+"/"+packageName + ".temp";
				final File tempFile = new File(filePath);
				tempFile.delete();
			} else {
				ProgressIcon icon = (ProgressIcon) mProgressIcons.get(packageName);
				// Any status other than STOP (DOWNLOADING or PAUSE) means a download for this
				// package exists, so the tap goes to toggleDownload instead of opening a dialog.
				if (icon != null && icon.getStatus() != Status.STOP) {
					// toggle the running download
					onClickApkDownloadItem(packageName);
				} else {
					String filePath = ApkUtils.getApkPath(packageName, context);
					// isApkFileValid also deletes an unusable file, so a later tap falls through
					// to the download path.
					if (isApkFileValid(filePath)) {
						openDialog(adItem, new InstallClickListener(this,packageName, filePath));
						recordClickEvent(packageName);
					} else {
						if(!NetworkUtils.isNetworkAvailable(context)){
							Toast.makeText(context, ResourceHelper.getString(context, "network_timeout"), Toast.LENGTH_SHORT).show();
						}else{
							openDialog(adItem, new DownloadClickListener(this,packageName));
							recordClickEvent(packageName);
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.error(e);
		}
	}
	
	// Returns an integer percentage, rounded down: 512 of 2048 gives 51200 / 2048 = 25, and 2047
	// of 2048 gives 99.
	private int getProgress(int progress, int max) {
		return progress * 100 / max;
	}
	
	// A path is valid when it names an existing, non-empty regular file that ApkUtils.checkApk
	// accepts. Any other non-empty path is deleted as a side effect; an empty or null path returns
	// false without touching the disk.
	private boolean isApkFileValid(String filePath) {
		boolean ret = false;
		if (!TextUtils.isEmpty(filePath)) {
			File tmpFile = new File(filePath);
			if (tmpFile.exists() && !tmpFile.isDirectory() && tmpFile.length() != 0 && ApkUtils.checkApk(getContext(), filePath)) {
				ret = true;
			} else {
				try {
					tmpFile.delete();
				} catch (Exception e) {}
			}
		}
		return ret;
	}

	final void onClickApkDownloadItem(String url) {
		DownloadManager manager = DownloadManager.getInstance(getContext(), url);
		manager.toggleDownload(url);
	}
	
	/**
	 * do not have configured activity for specified application
	 * open default start activity
	 * 
	 * @param packageName	specified package name
	 */
	private void openAppDefault(String packageName) {
		// getPackageInfo throws NameNotFoundException if the package is gone since the installed
		// check; that case is only printed.
		try {
			PackageManager packageManager = getContext().getPackageManager();
			PackageInfo packageinfo = packageManager.getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageinfo.packageName);

			List<ResolveInfo> resolveinfoList = getContext().getPackageManager().queryIntentActivities(resolveIntent, 0);

			// Takes the first match from the launcher query and builds the component from that
			// result's own package and class names.
			ResolveInfo resolveinfo = resolveinfoList.iterator().next();
			if (resolveinfo != null) {
				String myPackageName = resolveinfo.activityInfo.packageName;
				String className = resolveinfo.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				ComponentName componentName = new ComponentName(myPackageName, className);
				intent.setComponent(componentName);
				intent.putExtra("nq_xp_referrer", getContext().getPackageName());
				getContext().startActivity(intent);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// Assembles the dialog from ConfirmDialogView rows: icon and name, description, tip, and an
	// action row labelled with the item's confirm text. The Google Play icon in that row appears
	// only when Google Play is installed. The given install or download listener is wrapped,
	// together with the dialog, in DialogConfirmListener.
	private void openDialog(NqFamilyItem item,OnClickListener listener) {
		try{
		boolean isNotInstallGP= !PackageUtils.isGooglePlayInstalled(getContext());
		ConfirmDialogView main = new ConfirmDialogView(getContext(), null);
		Dialog builder = new Dialog(getContext());
		
		View v0=main.createAppRow(AppUtils.getAssetDrawable("nqfamily/ic/"+item.getAppIcon()),item.getAppName());

		View v1=main.createDescription(item.getAppDescription());
		View v2 = main.createTip(item.getAppTip());
		View v3 = main.createActionRow(item.getCommonConfirm(),isNotInstallGP,new DialogConfirmListener(this,builder,listener));

		main.addView(v0);
		main.addView(v1);
		main.addView(v2);
		main.addView(v3);

		// requestWindowFeature must run before content is set, so it comes first. The transparent
		// background lets the white content view define the visible box.
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		builder.getWindow().setContentView(main);
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		// The dialog is 80% of the display width (1080px gives 864px), and its height wraps the
		// content.
		int width =(int)(wm.getDefaultDisplay().getWidth() * 0.8);
		
		builder.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
			builder.show();
		}catch(Exception e){
			LogUtil.error(e);
		}
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// set progress icon state
		setProgressIconState();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// save progress icon state
		saveProgressIconState();
		// upload show and click events
		uploadEvent();
	}

	// Cancel, failure and lack of space all return the icon to STOP; failure and lack of space
	// also show a toast.
	@Override
	public void onDownloadCancel(String packageName) {
		ProgressIcon icon = (ProgressIcon) mProgressIcons.get(packageName);
		if (icon != null) {
			icon.setStatus(Status.STOP);
		}
	}

	@Override
	public void onDownloadFailed(String packageName) {
		showDownloadFailedToast();
		ProgressIcon icon = (ProgressIcon) mProgressIcons.get(packageName);
		if (icon != null) {
			icon.setStatus(Status.STOP);
		}
	}

	@Override
	public void onDownloadLackSpace(String packageName) {
		Toast.makeText(getContext(), ResourceHelper.getString(this.getContext(), "download_app_lackspace"), Toast.LENGTH_SHORT).show();
		ProgressIcon icon = (ProgressIcon) mProgressIcons.get(packageName);
		if (icon != null) {
			icon.setStatus(Status.STOP);
		}
	}

	@Override
	public void onDownloadPaused(String packageName) {
		ProgressIcon icon = (ProgressIcon) mProgressIcons.get(packageName);
		if (icon != null) {
			icon.setStatus(Status.PAUSE);
		}
	}

	@Override
	public void onDownloadStarting(String packageName) {
		ProgressIcon icon = (ProgressIcon) mProgressIcons.get(packageName);
		if (icon != null) {
			icon.setStatus(Status.DOWNLOADING);
		}
	}

	// Resets the icon to STOP with progress 0 before checking the file, then opens the installer
	// only for a valid APK. An invalid file is deleted by isApkFileValid and the failure toast is
	// shown.
	@Override
	public void onDownloadSuccess(String packageName, String filePath) {
		ProgressIcon icon = (ProgressIcon) mProgressIcons.get(packageName);
		if (icon != null) {
			icon.setStatus(Status.STOP);
			icon.setProgress(0);
		}
		// open install interface
		if (isApkFileValid(filePath)) {
			AppUtils.installApk(getContext(), filePath);
		} else {
			LogUtil.debug("apk file:" + filePath + " is empty,make toast");
			showDownloadFailedToast();
		}
	}

	// Each update forces DOWNLOADING and sets the percentage; ProgressIcon switches itself to STOP
	// once the percentage reaches 100.
	@Override
	public void onDownloadUpdate(String packageName, int progress, int max) {
		ProgressIcon icon = (ProgressIcon) mProgressIcons.get(packageName);
		if (icon != null) {
			icon.setStatus(Status.DOWNLOADING);
			int percent = getProgress(progress, max);
			icon.setProgress(percent);
		}
	}

	// Queued downloads show as DOWNLOADING, the same as active ones.
	public void onDownloadWaiting(String packageName) {
		ProgressIcon icon = (ProgressIcon) mProgressIcons.get(packageName);
		if (icon != null) {
			icon.setStatus(Status.DOWNLOADING);
		}
	}

	// Looks the item up by package rather than by product. It writes an event whose third argument
	// is 1 (impressions pass 0), a click record, and an analytics click labelled with the product
	// name.
	private void recordClickEvent(String packageName) {
		NqFamilyItem item = ItemLookup.findItemByPackage(getContext(), packageName);
		if (item != null) {
			eventDBAdapter.insertEvent(item.getCampaignId(),item.getCampaignType(), 1,0, item.getProductName(), AppUtils.getEventExtra(getContext()));
			clickDBAdapter.insertClick(item);
			Analytics.getInstance().sendEvent(getContext(), new AnalyticsEvent("Ad Clicks", "NQ Family App Ad Click", item.getProductName(), null));
		}
	}

	// Writes one long per package: -1 for icons in STOP, otherwise the current progress. A
	// download paused at 40% stores 40; a stopped one stores -1.
	private void saveProgressIconState() {
		for (Iterator it = mProgressIcons.entrySet().iterator(); it.hasNext();) {
			Entry entry = (Entry) it.next();
			String key = PREFERENCES_KEY_PREFIX + "_" + entry.getKey();

			int progress = -1;
			if ( ((ProgressIcon) entry.getValue()).getStatus().equals(Status.STOP)) {
				progress = -1;
			} else {
				progress = ((ProgressIcon) entry.getValue()).getProgress();
			}
			CampaignManager.getInstance(getContext()).putLong(key, (long) progress);
		}
	}

	// Reads each stored value with -1 as the default. A non-negative value marks a download that
	// was in progress. If the manager still has a running task for the package, the icon shows
	// DOWNLOADING; otherwise, if a stored download item exists and is not complete, it shows
	// PAUSE. Both use the saved percentage. In every other case the icon keeps the STOP state it
	// was built with.
	private void setProgressIconState() {
		for (Iterator it = mProgressIcons.entrySet().iterator(); it.hasNext();) {
			Entry entry = (Entry) it.next();
			String key = PREFERENCES_KEY_PREFIX + "_" + entry.getKey();
			int progress = (int) CampaignManager.getInstance(getContext()).getLong(key, -1L);

			if (progress >= 0) {
				DownloadManager manager = DownloadManager.getInstance(getContext(), (String) entry.getKey());
				if (manager.getRunningTasks().get(entry.getKey()) != null) {
					((ProgressIcon) entry.getValue()).setStatus(Status.DOWNLOADING);
					((ProgressIcon) entry.getValue()).setProgress(progress);
				} else {
					ApkDownloadItem value = ApkUtils.getDownloadItem(getContext(), ApkUtils.getDownloadKey((String) entry.getKey()));
					if (value != null && !value.downloadComplete) {
						((ProgressIcon) entry.getValue()).setStatus(Status.PAUSE);
						((ProgressIcon) entry.getValue()).setProgress(progress);
					}
				}
			}
		}
	}

	// The message depends on connectivity: with a network the downloadcoins_empty_tip1 resource is
	// shown, without one network_timeout.
	private void showDownloadFailedToast() {
		if(NetworkUtils.isNetworkAvailable(getContext())){
			Toast.makeText(getContext(), ResourceHelper.getString(this.getContext(), "downloadcoins_empty_tip1"), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(getContext(), ResourceHelper.getString(getContext(), "network_timeout"), Toast.LENGTH_SHORT).show();
		}
	}


	// Starts EventUploader once per view instance; later detaches skip it because isUploaded stays
	// true.
	private void uploadEvent(){	
		LogUtil.debug("NqFamily isUploaded:"+isUploaded);
		if(!isUploaded){
			LogUtil.debug("NqFamily Execute upload event task");
			EventUploader.upload(getContext(),true,null);	
			isUploaded=true;
		}
	}

}
