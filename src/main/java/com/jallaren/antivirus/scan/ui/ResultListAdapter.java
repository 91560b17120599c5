/*
 * Shows virus and risky scan results as list rows and handles their removal, either by
 * uninstalling a package or by deleting a file, then sliding the row out. A click on a row or its
 * delete area records the target in pendingView, pendingPosition and pendingPackage. The next
 * notifyDataSetChanged posts a check that runs 500 ms later and animates that row away if its
 * package is no longer reported installed. That same call also prunes items whose package or file
 * is gone and recounts the virus and risky totals. Package icons load in RowIconLoadTask off the
 * main thread and are stored in ResultItem.icon. After release, icon callbacks are dropped and no
 * new loads start.
 */
package com.jallaren.antivirus.scan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.android.PackageUtils2;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.VirusItem;
import com.jallaren.antivirus.scan.ui.resultsafe.VirusResultFragment;
import com.jallaren.antivirus.ui.dialog.VirusDialog;
import com.jallaren.antivirus.util.HandlerUtil;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import com.jallaren.antivirus.common.CommonMethod;

public class ResultListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ResultItem> items = new ArrayList<ResultItem>();
	/**
	 * Collects every item dropped by the auto-repair pass in notifyDataSetChanged before those
	 * items are removed from the list in one step.
	 */
	ArrayList<ResultItem> removedItems = new ArrayList<ResultItem>();
	/**
	 * Header totals, recomputed on each notifyDataSetChanged. virusCount also decides the position
	 * of the risky header, so that header lands on the first risky row only when all virus rows
	 * come first.
	 */
	private int virusCount;
	private int riskyCount;
	/**
	 * True from the start of a slide-out until it ends. While it is set, clicks on rows and delete
	 * areas are ignored, and startSlideAnimation will not start a second slide.
	 */
	private boolean animating = false;
	private boolean deleting = false;
	/**
	 * These three fields describe the row chosen for removal. pendingPackage holds a package name
	 * for package rows or the full file path for file rows. The delayed runnable in
	 * notifyDataSetChanged resets all three to null, -1 and "".
	 */
	private View pendingView = null;
	private int pendingPosition = -1;
	private String pendingPackage = "";
	private PackageManager packageManager;
	/**
	 * Keyed by package name, so each package gets at most one icon load for the adapter's life.
	 * Set to null by release, which also stops loadIcon from starting tasks.
	 */
	HashMap<String, RowIconLoadTask> iconTasks;
	/**
	 * Cleared by release. Icon callbacks and fragment refreshes check it, so nothing is pushed to
	 * a torn-down screen.
	 */
	private boolean alive;
	private VirusDialog dialog;
	private Activity activity;
	private VirusResultFragment repairListener;
	private Drawable selectedIcon;

	/**
	 * The data is copied into the adapter's own list, so removing rows leaves the caller's list
	 * unchanged. The ResultItem objects are still shared, and this adapter writes to their
	 * isDeleted, desc and icon fields.
	 */
	public ResultListAdapter(Activity activity, Context context, ArrayList<ResultItem> data,
			int virusCount, int riskyCount, final VirusResultFragment listener) {
		inflater = LayoutInflater.from(context);
		items.addAll(data);
		this.context = context;
		this.activity = activity;
		this.repairListener = listener;

		packageManager = this.context.getPackageManager();
		alive = true;
		iconTasks = new HashMap<String, RowIconLoadTask>();
		this.virusCount = virusCount;
		this.riskyCount = riskyCount;
	}

	/**
	 * Without animation the item leaves the backing list, but the views only catch up on a later
	 * notifyDataSetChanged. With animation, that call also runs the pruning and recount.
	 */
	public synchronized void removeItem(ResultItem item, boolean withAnimation) {
		items.remove(item);
		if (withAnimation)
			notifyDataSetChanged();
	}

	public void release() {
		alive = false;

		if (this.iconTasks != null) {
			this.iconTasks.clear();
			iconTasks = null;
		}
	}

	@Override
	public synchronized int getCount() {
		return items.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public synchronized long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one row. It reuses or inflates the row view, wires the row-click and delete listeners,
	 * fills the text and icon by item type, and shows the section header on the first row of each
	 * group.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int rowPosition = position;
		final ResultItem item = items.get(position);
		LogUtil2.debug("test", "item ---=-=-=-=-" + item.desc + "--"
				+ item.description);
		// A recycled view whose holder was flagged removed after its slide-out is not reused; a
		// fresh row is inflated in its place.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scan_result_list_item, null);
			createViewHolder(null, convertView);
		} else {
			RowViewHolder viewHolder = (RowViewHolder) convertView.getTag();
			if (viewHolder.removed) {
				convertView = inflater.inflate(R.layout.scan_result_list_item,
						parent, false);
				createViewHolder(null, convertView);
			}
		}

		final RowViewHolder rowViewHolder = (RowViewHolder) convertView.getTag();
		rowViewHolder.deleteButton.setImageResource(R.drawable.button_virus_delete_sel);
		final View rowView = convertView;
		// A row click records this row as pending and opens the action dialog. It is ignored while
		// a slide is running.
		convertView.findViewById(R.id.scanresult_list_item).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (animating) {
							return;
						}
						VirusResultFragment.packageRemovePending = false;
						pendingView = rowView;
						pendingPosition = rowPosition;
						pendingPackage = item.packageName;
						ResultListAdapter.this.showActionDialog(item,
								rowPosition, rowView);
					}
				});
		// If the pending row is rebound at the same position, pendingView follows the view now
		// bound there, so the delayed slide animates the view that is actually on screen.
		if (pendingView != null && pendingPosition != -1) {
			LogUtil2.debug("test", "---=-=-=-=-" + pendingPosition + "--"
					+ pendingPackage);
			if (position == pendingPosition) {
				pendingView = convertView;
			}
		}
		// For packages, the delete area starts an uninstall and marks the item deleted straight
		// away; the row goes once the package is reported gone. For files, the delete happens now,
		// and the row is only recorded as pending when the delete succeeds.
		rowViewHolder.deleteLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						VirusResultFragment.packageRemovePending = false;
						LogUtil2.verbose("test", "onclicklistioner:"
								+ item.isDeleted + animating);
						if (item.isDeleted == true || animating == true) {
							return;
						}
						if (item.type == VirusItem.VIRUS_PACKAGE) {
							ScanCommon.uninstallVirusApp(item.packageName, context,
									activity);
							item.isDeleted = true;
							pendingView = rowView;
							pendingPosition = rowPosition;
							pendingPackage = item.packageName;
							LogUtil2.verbose("test", "onclicklistioner:" + view.getId());
						} else if (item.type == VirusItem.VIRUS_FILE) {
							deleting = true;
							item.isDeleted = ScanCommon.deleteVirusFile(item.fullPath,
									context);
							if (item.isDeleted) {
								pendingPackage = item.fullPath;
								pendingPosition = rowPosition;
								pendingView = rowView;
							} else {
								deleting = false;
							}
							if (alive && repairListener != null) {
								repairListener.refreshView();
							}
						}
					}
				});
		if (item.type == VirusItem.VIRUS_PACKAGE) {
			rowViewHolder.appName.setText(item.programName);
			// A blank desc, or the literal text "null", is replaced with the generic virus text
			// and written back into the item, so later binds and the dialog see it too.
			if (TextUtils.isEmpty(item.desc)
					|| item.desc.equalsIgnoreCase("null")) {
				item.desc = context
						.getString(R.string.virus_desc_universal_virus_text);
			}
			// An item with no virusName shows the cloud description in place of the virus
			// description.
			if (TextUtils.isEmpty(item.virusName)) {
				// 未知应用是云安全描述没有病毒描述。
				rowViewHolder.descText.setText(item.cloudsecurityDesc);
			} else {
				rowViewHolder.descText.setText(item.desc.replace("&bull; ", ""));
			}
			// The package name tagged on the ImageView lets the callback skip the icon when this
			// recycled view has since been rebound to another package.
			final String packageName = item.packageName;
			rowViewHolder.appIcon.setTag(item.packageName);
			if (item.icon != null) {
				LogUtil2.debug("test", "----------position:" + position
						+ ",programName:" + item.programName + ",icon:"
						+ item.icon);
				rowViewHolder.appIcon.setImageDrawable(item.icon);
			} else {
				rowViewHolder.appIcon
						.setImageResource(R.drawable.icon_check_list_virus_program);
				// The placeholder stays until the callback fires. loadIcon starts a task only on
				// the first request for a package; later binds show item.icon once the task has
				// filled it in.
				loadIcon(rowViewHolder.appIcon, item.packageName,
						new IconCallback() {
							@Override
							public void onIconLoaded(ImageView image,
									Drawable icon) {
								if (image.getTag() == packageName)
									image.setImageDrawable(icon);
							}
						}, item);

			}
		} else if (item.type == VirusItem.VIRUS_FILE) {
			rowViewHolder.appIcon
					.setImageResource(R.drawable.icon_check_list_virus_file);
			rowViewHolder.appName
					.setText(context.getString(R.string.virus_file_text));
			if (TextUtils.isEmpty(item.desc)
					|| item.desc.equalsIgnoreCase("null")) {
				item.desc = context
						.getString(R.string.virus_desc_universal_virus_text);
			}
			if (TextUtils.isEmpty(item.virusName)) {
				rowViewHolder.descText.setText(item.cloudsecurityDesc);
			} else {
				rowViewHolder.descText.setText(item.desc.replace("&bull; ", ""));
			}
		}

		// resultType 0 gets the virus badge; any other value gets the risk badge.
		if (item.resultType == 0) {
			rowViewHolder.virusImage.setVisibility(View.VISIBLE);
			rowViewHolder.virusImage.setImageResource(R.drawable.subscript_virus);
		} else {
			rowViewHolder.virusImage.setVisibility(View.VISIBLE);
			rowViewHolder.virusImage
					.setImageResource(R.drawable.risk_badge_img);
		}

		// For example, with virusCount 3 and riskyCount 2, position 0 shows the virus header,
		// position 3 shows the risky header, and the rest hide it. With virusCount 0, the risky
		// header falls on position 0.
		if (virusCount != 0 && position == 0) {
			rowViewHolder.titleText.setText(context.getString(
					R.string.scan_virus_count, Integer.toString(virusCount)));
			rowViewHolder.container.setVisibility(View.VISIBLE);
		} else if (riskyCount != 0 && position == virusCount) {
			rowViewHolder.titleText.setText(context.getString(
					R.string.scan_risky_count, Integer.toString(riskyCount)));
			rowViewHolder.container.setVisibility(View.VISIBLE);
		} else {
			rowViewHolder.container.setVisibility(View.GONE);
		}

		rowViewHolder.appType.setText(item.category);
		convertView.setTag(rowViewHolder);

		return convertView;
	}

	/**
	 * Builds a holder from the row's child views and attaches it as the view's tag. Callers read
	 * the holder back through getTag, because the parameter is overwritten.
	 */
	private void createViewHolder(RowViewHolder viewHolder, View contentView) {
		viewHolder = new RowViewHolder();

		viewHolder.appIcon = (ImageView) contentView
				.findViewById(R.id.appicon);
		viewHolder.virusImage = (ImageView) contentView
				.findViewById(R.id.virusimage);
		viewHolder.deleteButton = (ImageView) contentView
				.findViewById(R.id.delete);
		viewHolder.appName = (TextView) contentView.findViewById(R.id.appname);
		viewHolder.appType = (TextView) contentView.findViewById(R.id.apptype);
		viewHolder.descText = (TextView) contentView
				.findViewById(R.id.virus_desc_text);
		viewHolder.deleteLayout = (LinearLayout) contentView
				.findViewById(R.id.delete_ll);
		viewHolder.titleText = (TextView) contentView.findViewById(R.id.title);
		viewHolder.container = contentView.findViewById(R.id.title_layout);
		viewHolder.removed = false;

		contentView.setTag(viewHolder);
	}

	/**
	 * Does nothing after release or when a task for this package already exists. As a result, a
	 * second row with the same package never triggers its own callback.
	 */
	private void loadIcon(ImageView image, String packageName,
			IconCallback iconcallback, ResultItem resultItem) {
		if (iconTasks != null) {
			if (!iconTasks.containsKey(packageName)) {
				RowIconLoadTask task = new RowIconLoadTask(image, packageName,
						iconcallback);
				task.execute(resultItem);

				iconTasks.put(packageName, task);
			}
		}
	}

	interface IconCallback {
		void onIconLoaded(ImageView image, Drawable icon);
	}

	/**
	 * doInBackground looks up the package and writes its icon into item.icon. Any failure, such as
	 * the package not being found, is printed and leaves icon null. onPostExecute hands item.icon,
	 * which may be null, to the callback unless the adapter was released.
	 */
	private class RowIconLoadTask extends AsyncTask<ResultItem, Void, Void> {
		private ImageView target;
		private IconCallback callback;
		private ResultItem item;

		public RowIconLoadTask(ImageView image, String name, IconCallback _c) {
			callback = _c;
			target = image;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// item stays null when no parameter array was passed in.
			if (alive == false || item == null) {
				return;
			}

			callback.onIconLoaded(target, item.icon);
		}

		@Override
		protected Void doInBackground(ResultItem... params) {
			if (null != params) {
				item = params[0];
				PackageInfo packageInfo = null;
				try {
					packageInfo = packageManager.getPackageInfo(
							item.packageName, 0);
					Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);

					item.icon = icon;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

	}

	/**
	 * Walks the list in order, deleting each file item, until it reaches the first package item;
	 * it starts that item's uninstall and stops. For example, with [file, file, package, file],
	 * both files are deleted, one uninstall starts, and the last file is untouched in this call.
	 * Setting packageRemovePending makes notifyDataSetChanged prune the whole list.
	 */
	public void autoRepair() {
		if (items == null || items.size() <= 0) {
			return;
		}
		int len = items.size();
		VirusResultFragment.packageRemovePending = true;

		for (int i = 0; i < len; i++) {
			LogUtil2.verbose("Virus", "ScanResultListAdapter--autoRepairListener mData.get(" + i + ").type=" + items.get(i).type);
			LogUtil2.verbose("Virus", "ScanResultListAdapter--autoRepairListener VirusItem.VIRUS_FILE=" + VirusItem.VIRUS_FILE);
			LogUtil2.verbose("Virus", "ScanResultListAdapter--autoRepairListener VirusItem.VIRUS_PACKAGE=" + VirusItem.VIRUS_PACKAGE);

			if (items.get(i).type == VirusItem.VIRUS_FILE) {
					items.get(i).isDeleted = ScanCommon.deleteVirusFile(items.get(i).fullPath, context);
			} else if (items.get(i).type == VirusItem.VIRUS_PACKAGE) {
				ScanCommon.uninstallVirusApp(items.get(i).packageName, context,
						activity);
				break;
			}
		}

		notifyDataSetChanged();

		if (alive && repairListener != null) {
			LogUtil2.verbose("test", "ScanResultListAdapter--autoRepairListener do on resume");

			repairListener.refreshView();
		}
	}

	/**
	 * The order of steps is: post the delayed slide check, prune the list, recount the totals,
	 * then refresh the views through super.
	 */
	@Override
	public synchronized void notifyDataSetChanged() {
		LogUtil2.verbose("test", "notifyDataSetChanged()");
		// Slide out the row whose item was just removed, once the removal has taken effect
		HandlerUtil.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Slides the pending row out only when its package is no longer reported
				// installed. The pending state is cleared either way, so a later call cannot
				// animate the same row again.
				if (pendingView != null && pendingPosition != -1) {
					if (!CommonMethod.isPackageInstalled(context, pendingPackage)) {
						try {
							animateRemoveAt(pendingView, pendingPosition);

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
				pendingView = null;
				pendingPosition = -1;
				pendingPackage = "";
			}
		}, 500);
		// In auto-repair mode, every item whose package or file is gone is pruned. Otherwise
		// removeDeletedItems runs only when no row is pending, so a pending row stays in place
		// until it has slid out.
		if (VirusResultFragment.packageRemovePending == true) {
			// 判断全部列表是否需要更新
			LogUtil2.debug("test", "---is auto repair");
			for (ResultItem item : items) {

				// A package item stays only while its package is reported installed. A file item
				// stays while its file exists.
				if (item.type == VirusItem.VIRUS_FILE) {
					if (CommonMethod.fileExists(item.fullPath)) {
						continue;
					}
				} else if (CommonMethod.isPackageInstalled(context, item.packageName)) {
					continue;
				}
				removedItems.add(item);
			}
			LogUtil2.debug("test",
					"---is auto repair-newlist" + removedItems.size());
			items.removeAll(removedItems);
			LogUtil2.debug("test", "---is auto repair" + items.size());
		} else {
			if (!(pendingView != null && pendingPosition != -1)) {
				this.removeDeletedItems();
			}
		}

		// resultType 0 counts as a virus, 1 to 6 as risky, and any other value as neither. For
		// example, types [0, 0, 3, 7] give virusCount 2 and riskyCount 1.
		virusCount = 0;
		riskyCount = 0;
		for (int i = 0; i < items.size(); i++) {
			ResultItem item = items.get(i);
			if (item.resultType == 0) {
				virusCount++;
			} else if (item.resultType >= 1
					&& item.resultType <= 6) {
				riskyCount++;
			}
		}
		// Called last, so the rebound views see the pruned list and the new counts.
		super.notifyDataSetChanged();
	}

	/**
	 * Opens at most one dialog at a time. A cloudSecurity from 30 to 39 gives the risk-reminder
	 * title; any other value gives the threat title. The category reads "[risk type] category" for
	 * risky items, and the virus title followed by the category otherwise.
	 */
	private void showActionDialog(final ResultItem item, final int position,
			final View view) {
		if (dialog != null && dialog.isShowing()) {
			return;
		}

		String titleStr = "";
		if (item.cloudSecurity >= 30 && item.cloudSecurity <= 39)
			titleStr = activity.getResources().getString(R.string.scan_risk_remind);
		else
			titleStr = activity.getResources().getString(R.string.scan_find_threat);

		String risktype;
		if (VirusItem.isRisks(item.resultType))
			risktype = activity.getResources().getString(R.string.risky_app_text);
		else
			risktype = activity.getResources().getString(R.string.virus_text);
		String programName = item.programName;
		String virusdesc = item.desc;
		selectedIcon = item.icon;
		String category = new StringBuffer("[").append(risktype).append("] ").append(item.category).toString();
		if(risktype.equalsIgnoreCase(activity.getResources().getString(R.string.virus_text)))
            category = new StringBuffer(activity.getResources().getString(R.string.realpro_virustitle)+" ").append(item.category).toString();

		LogUtil2.info("test", "cloudSecurity :" + item.cloudSecurity + ",resultType"
				+ item.resultType + ",type" + item.type + "\n ," + "programName "
				+ programName + ",virusName " + item.virusName + " virusdesc"
				+ virusdesc + " packageName " + item.packageName
				+ "\n,classify " + item.classify + ", category " + category);
		dialog = new VirusDialog(activity, context, item.cloudSecurity, item.resultType,
				item.type, VirusItem.isRisks(item.resultType),
				programName, titleStr, item.fullPath,
				category, activity.getString(R.string.more_label_cancel),
				activity.getString(R.string.more_label_uninstall),
				selectedIcon, item.virusName, virusdesc, item.packageName,"OPEN_VIRUS_DETAL");

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// For a package, the right button only starts the uninstall and records the
				// pending row. The row is removed when a later notifyDataSetChanged finds the
				// package gone.
				if (item.type == VirusItem.VIRUS_PACKAGE) {
					ScanCommon.uninstallVirusApp(item.packageName, context,
							activity);
					item.isDeleted = true;
					pendingPackage = item.packageName;
					pendingPosition = position;
					pendingView = view;
					LogUtil2.info("adpter remove package:", item.packageName
							+ "view:" + view.getId() + ",view :" + pendingView);
				} else if (item.type == VirusItem.VIRUS_FILE) {
					ResultListAdapter.this.deleteItem(item, position, view);
				}
			}
		};
		dialog.setRightButtonListener(listener);

		DialogInterface.OnCancelListener cListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();
			}

		};
		dialog.setOnCancelListener(cListener);

		dialog.show();
	}

	/**
	 * Deletes the file now. On success it records the row as pending and asks the fragment to
	 * refresh; on failure it only leaves isDeleted false.
	 */
	private void deleteItem(final ResultItem item, final int position,
			final View view) {
		deleting = true;
		item.isDeleted = ScanCommon.deleteVirusFile(item.fullPath, context);
		if (item.isDeleted) {
			pendingPackage = item.fullPath;
			pendingPosition = position;
			pendingView = view;
			if (alive && repairListener != null) {
				repairListener.refreshView();
			}
		} else {
			deleting = false;
		}
	}

	/**
	 * For file rows, the file is checked again first. If it still exists with the recorded size,
	 * the item counts as not deleted and no slide happens. When the slide ends, the item is
	 * removed by index, its holder is flagged removed, and the list is pruned and refreshed.
	 */
	private void animateRemoveAt(final View targetView,
			final int removePosition) {
		ResultItem item = this.items.get(removePosition);
		if (item.type == VirusItem.VIRUS_FILE) {
			File file = new File(item.fullPath);
			if ((file.exists())
					&& (item.fileSize == (new File(item.fullPath)).length())) {
				item.isDeleted = false;
			}
		}
		if (item.isDeleted == false) {
			LogUtil2.info("test", "file not delete");
			return;
		}
		this.startSlideAnimation(targetView, new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Removes by index, so removePosition must still point at the same item as when
				// the slide started.
				items.remove(removePosition);
				LogUtil2.info("test", "---" + removePosition + "mdata"
						+ items.size());
				RowViewHolder vh = (RowViewHolder) targetView.getTag();
				vh.removed = true;
				animating = false;
				removeDeletedItems();
				// This second notify posts another delayed check. The pending state is cleared by
				// then, so that check only resets the fields.
				notifyDataSetChanged();

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				LogUtil2.info("test", "anim start");
				animating = true;
			}
		});

	}

	/**
	 * Slides the view left by its own width over 600 ms. While another slide runs, the animation
	 * is not started, so its listener never fires.
	 */
	private void startSlideAnimation(View view, Animation.AnimationListener listener) {
		LogUtil2.verbose("test", "anim:" + view.getId());
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		if (listener != null) {
			anim.setAnimationListener(listener);
		}
		anim.setDuration(600);
		if (!animating) {
			view.startAnimation(anim);
		}

	}

	/**
	 * Package items are dropped when the package is no longer reported installed. File items stay
	 * only while the file exists with the recorded size; for example, a file recorded at 1024
	 * bytes that now reads 0 bytes is dropped. Items of any other type always leave, because iruse
	 * stays false for them.
	 */
	private void removeDeletedItems() {
		ArrayList<ResultItem> remove = new ArrayList<ResultItem>();
		for (int i = 0; i < items.size(); i++) {
			ResultItem item = items.get(i);
			boolean iruse = false;
			
			if(item.type==VirusItem.VIRUS_PACKAGE){
				iruse = CommonMethod.isPackageInstalled(context, item.packageName);
				item.isDeleted = (!iruse);
			}else if (item.type == VirusItem.VIRUS_FILE) {
				File file = new File(item.fullPath);
				if ((file.exists())
						&& (item.fileSize == (new File(item.fullPath)).length())) {
					item.isDeleted = false;
					iruse = true;
				}
			}

			if (iruse == false) {
				remove.add(item);
				item.isDeleted = true;
			}

		}
		if (items != null) {
			items.removeAll(remove);
			LogUtil2.verbose("test", "--------------del cell .refreshData "
					+ items.size());
		}
	}

	/**
	 * removed is set once a row's slide-out finishes, so getView inflates a new view instead of
	 * reusing that one.
	 */
	private static class RowViewHolder {
		ImageView appIcon;
		ImageView virusImage;
		ImageView deleteButton;
		TextView appName;
		TextView appType;
		TextView descText;
		LinearLayout deleteLayout;
		TextView titleText;
		View container;
		boolean removed;

	}
}
