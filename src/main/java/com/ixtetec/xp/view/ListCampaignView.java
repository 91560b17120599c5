/*
 * Shows a vertical campaign list whose data lives in the shared CampaignListManager singleton. The
 * list is redrawn through ListCampaignViewHelper whenever the manager reports an update or an
 * image prepare task completes. While attached, it listens for package install and removal
 * broadcasts and for an in-process promotion-list-loaded broadcast, and each one starts a manager
 * task. The static isRestore flag links a save to the next construction: after an orientation
 * change with a non-empty list, the new instance skips its own fetch and takes the saved items in
 * onRestoreInstanceState instead.
 */
package com.ixtetec.xp.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixtetec.common.util.AssetsText;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.ResourceUtils;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.view.util.CampaignListManager;
import com.ixtetec.xp.view.util.ImagePrepareTask;
import com.ixtetec.xp.view.util.ListCampaignViewHelper;

import java.util.Arrays;
import java.util.Collections;

public class ListCampaignView extends LinearLayout {

    /**
     * Orientation at construction time; onSaveInstanceState compares the current orientation
     * against it to decide whether to save the list at all.
     */
    private int mOldOrientation;
    /**
     * Static so it survives the instance destroyed by a configuration change: set in
     * onSaveInstanceState, read by the next constructor to skip fetching, cleared in
     * onRestoreInstanceState.
     */
    private static boolean isRestore = false;
    /**
     * Static and shared by every instance, so it holds whatever the most recent
     * onWindowVisibilityChanged call on any instance set.
     */
    private static boolean isViewVisible = false;

    public CampaignListManager listManager;//the listManager to manager the model which should be display in the List
    private ListCampaignViewHelper mListCampaignViewHelper;//the helper to help the ListCampaignView
    /**
     * Kept as a field so the same instance can be removed on detach and added again on attach.
     */
    private CampaignListManager.OnUpdateListener updateListener;

    //来自 com.ixtetec.xp.view 的命名空间
    public static final String NAMESPACE = "http://schemas.android.com/apk/lib/com.ixtetec.xp.view";


    public ListCampaignView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LogUtil.i("onCreate");

        // Captured here so a later save can tell whether the screen was rotated in between.
        mOldOrientation = context.getResources().getConfiguration().orientation;
        this.setOrientation(LinearLayout.VERTICAL);//vertical
        setBackgroundColor(0xffeeeeee);

        //数据刷新管理器
        listManager = CampaignListManager.getInstance(context);


        //help 加载视图
        mListCampaignViewHelper = new ListCampaignViewHelper(this);

        //更新推广应用列表
        listManager.executeUpdatePromotionListTask(context);

        // Fetches only when no saved list is pending; otherwise onRestoreInstanceState either
        // installs the saved items or starts the fetch itself.
        if(!isRestore){
            LogUtil.i("executeGetCampaignListTask");
            //请求数据列表刷新
            listManager.executeGetCampaignListTask(context);
        }else{
            LogUtil.i("Restore campaignList");
        }



        // The listener is removed when the view leaves its window and added again when it comes
        // back, so the shared manager holds no discarded view.
        updateListener = new CampaignListManager.OnUpdateListener() {
            @Override
            public void onUpdate() {
                LogUtil.i("onUpdate");
                mListCampaignViewHelper.refreshView();
            }
        };
        listManager.addOnUpdateListener(updateListener);

        //set the caption text
        mListCampaignViewHelper.setCaptionViewText(getCaptionText(context, attrs));

        // 开启图片准备任务
        ImagePrepareTask imagePrepareTask = new ImagePrepareTask();
        // Redraws the rows once the prepare task reports completion.
        imagePrepareTask.setOnPrepareListener(new ImagePrepareTask.OnPrepareListener() {
            @Override
            public void onPrepared() {
                // 刷新视图
                mListCampaignViewHelper.refreshView();
            }
        }).execute();

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        LogUtil.d("onWindowVisibilityChanged:" + visibility);

        // Any value other than VISIBLE, such as INVISIBLE or GONE, clears the flag; becoming
        // visible redraws to pick up changes made while hidden.
        if(visibility == View.VISIBLE){
            isViewVisible = true;
            mListCampaignViewHelper.refreshView();
        }else{
            isViewVisible = false;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LogUtil.i("attach");

        // Receivers live only between attach and detach, so broadcasts arriving while detached
        // reach neither receiver.
        registerReceiver();
        listManager.addOnUpdateListener(updateListener);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LogUtil.i("detach");

        unregisterReceiver();
        listManager.removeOnUpdateListener(updateListener);

        mListCampaignViewHelper.onDetachedFromWindow();

        // Persists the manager's state after this view has stopped listening to it.
        listManager.reserveState(getContext());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        LogUtil.i("onRestoreInstanceState");

        // State saved with the orientation unchanged is the plain superclass state, so there are
        // no items to restore.
        if (!(state instanceof SavedState)) {
            LogUtil.i("cancel restore");
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        // Example: three saved items are rebuilt into a CampaignList and handed to the manager. A
        // null or empty array while isRestore is still true means the constructor skipped its
        // fetch, so the fetch starts here instead.
        if (ss.campaignItems != null && ss.campaignItems.length > 0) {
            CampaignList campaignList = new CampaignList();
            Collections.addAll(campaignList, ss.campaignItems);
            listManager.setCampaignList(getContext(), campaignList);

            LogUtil.i("restore");

        } else if(isRestore){
            LogUtil.i("executeGetCampaignListTask");
            listManager.executeGetCampaignListTask(getContext());
        }

        // Cleared so that later constructions fetch normally.
        isRestore = false;
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        LogUtil.i("onSaveInstanceState");

        final int orientation = getResources().getConfiguration().orientation;

        // Example: built in portrait and saved in portrait, so nothing extra is saved; the list is
        // written only when the orientation differs from construction time.
        if(mOldOrientation == orientation){
            LogUtil.i("orientation not change, cancel");
            return super.onSaveInstanceState();
        }


        // Copies the manager's list into an array so it can be written with writeParcelableArray.
        CampaignItem[] campaignItems = new CampaignItem[listManager.getCampaignList().size()];

        for(int i = 0; i < campaignItems.length; i++){
            campaignItems[i] = listManager.getCampaignList().get(i);
        }

        LogUtil.i("onSaveInstanceState campaignList " + listManager.getCampaignList().size());
        for(CampaignItem item : listManager.getCampaignList()){
            LogUtil.v("onSaveInstanceState " + item.getAppName() + " : " + item.isDisplay());
        }

        // True only when at least one item was saved; with an empty list the next instance fetches
        // on construction.
        isRestore = listManager.getCampaignList().size() > 0;

        return new SavedState(super.onSaveInstanceState(), campaignItems);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Freezes only this view's own state, not its children's, so restoring goes through this
        // class's onRestoreInstanceState alone; it pairs with the thaw below.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }


    /* 自己定义的接受的广播 */
    private InstallReceiver mInstallMonitor;
    private GetPromotionListReceiver mGetPromotionListReceiver;

    /**
     * Called from onAttachedToWindow and undone by unregisterReceiver on detach.
     */
    private void registerReceiver() {
        registerInstallReceiver();
        registerGetPromotionListReceiver();
    }

    private void unregisterReceiver() {
        unregisterInstallReceiver();
        unregisterGetPromotionListReceiver();
    }

    private void registerInstallReceiver() {
        LogUtil.i("registerInstallReceiver");
        mInstallMonitor = new InstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and a filter without a matching data
        // scheme would match none of them.
        intentFilter.addDataScheme("package");

        getContext().registerReceiver(mInstallMonitor, intentFilter);
    }

    private void unregisterInstallReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is logged here; the null check makes a repeated call a no-op.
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
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                listManager.executeUpdateListTask(context);

                LogUtil.i("receive package add or remove");
            }
        }

    }

    private void registerGetPromotionListReceiver() {
        LogUtil.i("registerGetPromotionListReceiver");
        mGetPromotionListReceiver = new GetPromotionListReceiver();
        // Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach this
        // receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mGetPromotionListReceiver, new IntentFilter(
                "com.ixtetec.xp.action.LOAD_PROMOTION_LIST_SUCCESS"));
    }

    private void unregisterGetPromotionListReceiver() {
        LogUtil.i("unregisterGetPromotionListReceiver");

        try {
            if (mGetPromotionListReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGetPromotionListReceiver);
                mGetPromotionListReceiver = null;
            }
        } catch (Exception e) {
            LogUtil.w(e);
        }
    }


    private class GetPromotionListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ixtetec.xp.action.LOAD_PROMOTION_LIST_SUCCESS".equals(intent.getAction())) {
                //开启推广应用即时更新任务
                listManager.executeUpdatePromotionListTask(context);

                LogUtil.i("receive get promotion list success");
            }
        }

    }

    private CharSequence getCaptionText(Context context, AttributeSet attrs) {
        // Reads the title attribute in NAMESPACE. A missing or empty value falls back to the asset
        // text; otherwise the value goes through ResourceUtils with this package name.
        String captionText = attrs.getAttributeValue(NAMESPACE, "title");
        LogUtil.v("configTile: " + captionText);

        if (TextUtils.isEmpty(captionText)) {
            return AssetsText.getText(context, "sdk_safe_download_title");
        } else {
            return ResourceUtils.parseAttributeValueString(getResources(), captionText, context.getPackageName());
        }
    }

    /**
     * Carries the campaign items alongside the superclass state; writeToParcel and the Parcel
     * constructor must keep the same read and write order.
     */
    protected static class SavedState extends BaseSavedState {


        private final CampaignItem[] campaignItems;


        /**
         * Constructor called from {@link ListCampaignView#onSaveInstanceState()}
         */
        public SavedState(Parcelable superState, CampaignItem[] campaignItems) {
            super(superState);

            this.campaignItems = campaignItems;
        }


        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the superclass data, matching the order in which the Parcel
            // constructor reads it back.
            out.writeParcelableArray(campaignItems, flags);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);

            // The CampaignItem class loader is required to rebuild the items; the array comes back
            // as Parcelable[], so the items are copied into a CampaignItem[].
            Parcelable[] items = in.readParcelableArray(CampaignItem.class.getClassLoader());
            // A null array stays null, and onRestoreInstanceState then treats it as having no
            // saved items.
            campaignItems = items == null ? null : Arrays.copyOf(items, items.length, CampaignItem[].class);


        }

    }


    /**
     * Returns false until an instance's window has been reported visible.
     */
    public static boolean isViewVisible() {
        return isViewVisible;
    }

}
