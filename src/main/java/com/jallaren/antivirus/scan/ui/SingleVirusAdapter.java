/*
 * Lists ResultItems in a RecyclerView, each row showing the package name, category, description
 * and icon, plus a delete button. A delete-button click reaches OnItemClickListener together with
 * the item stored in the button's tag. Icons load once per package in IconLoadTask, which keeps
 * the drawable so later binds can reuse it. context, packageManager and iconTasks are only set in
 * onCreateViewHolder, so loadIcon and autoRepair rely on at least one holder having been created.
 */
package com.jallaren.antivirus.scan.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list passed in is kept as is, not copied, so changes the caller makes to it show up on the
 * next refresh.
 */
public class SingleVirusAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private ArrayList<ResultItem> items;
    HashMap<String, IconLoadTask> iconTasks;
    private PackageManager packageManager;
    /**
     * Set by autoRepair when it finds no items, and reported by isEmpty.
     */
    private boolean noItems = false;

    private OnItemClickListener itemClickListener = null;

    public SingleVirusAdapter(ArrayList<ResultItem> items) {
        this.items = items;
    }

    @Override
    public VirusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder reassigns context and packageManager and replaces iconTasks with an
        // empty map, so the record of started icon loads resets whenever a holder is created.
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.custom_dialog_single_virus_item, parent, false);
        VirusViewHolder vhItem = new VirusViewHolder(v);
        packageManager = context.getPackageManager();
        iconTasks = new HashMap<String, IconLoadTask>();
        return vhItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VirusViewHolder vHolder = (VirusViewHolder) holder;
        ResultItem item = items.get(position);

        vHolder.virusName.setText(item.packageName);
        vHolder.category.setText(item.category);
        // Every bullet marker of the form "&bull; " is removed from the description. A null desc
        // would throw here.
        vHolder.desc.setText(item.desc.replaceAll("&bull; ", ""));
        final String tag = item.packageName;
        ImageView imageView = vHolder.appIcon;
        imageView.setTag(item.packageName);
        LogUtil2.verbose("AntiEavesdroppingVirusTip", "onBindViewHolder position = " + position + ",tag = " + tag);
        loadIcon(imageView, item.packageName, new ItemIconCallback() {
            @Override
            public void onIconLoaded(ImageView image, Drawable icon) {
                LogUtil2.verbose("AntiEavesdroppingVirusTip", "image.getTag() = " + image.getTag() + ",tag = " + tag);
                // The tag check keeps a load that finishes late from painting a view that has been
                // rebound to another package.
                if (image.getTag() == tag)
                    image.setImageDrawable(icon);
            }
        }, item);
        // The button carries its item as its tag, which onClick reads back for the listener.
        vHolder.deleteButton.setTag(item);
        vHolder.deleteButton.setOnClickListener(this);
    }

    /**
     * The first request for a package starts a task. Later requests reuse the task's drawable once
     * it has finished; before that they do nothing, and the view keeps whatever it showed.
     */
    private void loadIcon(ImageView image, String packageName,
                          ItemIconCallback iconcallback, ResultItem resultItem) {
        if (iconTasks != null) {
            if (!iconTasks.containsKey(packageName)) {
                IconLoadTask task = new IconLoadTask(image, packageName, iconcallback);
                task.execute(resultItem);
                iconTasks.put(packageName, task);
            } else {
                IconLoadTask task = iconTasks.get(packageName);
                if(task!=null){
                    Drawable icon = task.getIcon();
                    if(icon != null)
                        image.setImageDrawable(icon);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // With no listener set, the click is ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (ResultItem)v.getTag());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static interface OnItemClickListener {
        public void onItemClick(View v, ResultItem item);
    }


    public static class VirusViewHolder extends RecyclerView.ViewHolder {
        public TextView virusName;
        public TextView category;
        public TextView desc;
        public ImageView appIcon;
        public ImageView deleteButton;

        public VirusViewHolder(View v) {
            super(v);
            virusName = (TextView) v.findViewById(R.id.virus_name);
            category = (TextView) v.findViewById(R.id.virus_category);
            desc = (TextView) v.findViewById(R.id.virus_desc);
            appIcon = (ImageView) v.findViewById(R.id.app_icon);
            deleteButton = (ImageView) v.findViewById(R.id.anti_eaves_delete);
        }
    }

    public boolean isEmpty() {
        return noItems;
    }

    /**
     * Starts an uninstall for the first item only, using the context captured in
     * onCreateViewHolder. A null or empty list sets noItems, so isEmpty returns true.
     */
    public void autoRepair() {
        noItems = false;

        if (items == null || items.size() <= 0) {
            noItems = true;
            return;
        }

        if (items.size() > 0) {
            LogUtil2.verbose("AntiEavesdroppingVirusTip", "VirusesAdapter--autoRepairListener resultItems.get(0).type=" + items.get(0).type);
            ScanCommon.uninstallVirusAppFromContext(items.get(0).packageName, context);
        }
    }

    /**
     * Loads a package's icon in the background into item.icon. Failures are printed and leave icon
     * null. onPostExecute delivers the icon to the callback and keeps it in loadedIcon for later
     * binds.
     */
    private class IconLoadTask extends AsyncTask<ResultItem, Void, Void> {
        private ImageView target;
        private ItemIconCallback callback;
        private ResultItem item;
        private Drawable loadedIcon;

        public IconLoadTask(ImageView image, String name,ItemIconCallback _c) {
            callback = _c;
            target = image;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public Drawable getIcon(){
            return loadedIcon;
        }

        public void setIcon(Drawable icon){
            loadedIcon = icon;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (item==null) {
                return;
            }

            callback.onIconLoaded(target, item.icon);
            setIcon(item.icon);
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

    interface ItemIconCallback {
        void onIconLoaded(ImageView image, Drawable result);
    }

    /**
     * Forgets the task for a package, so the next bind of that package starts a fresh icon load.
     */
    public void removeIconCache(String packageName){
        if (iconTasks != null)
            if(iconTasks.containsKey(packageName))
                iconTasks.remove(packageName);
    }
}
