/*
 * Keeps the ad campaign lists for display: a raw featured list that a network task fetches or a
 * caller sets, and a raw promotion list read from the local database. It also keeps filtered
 * copies of both lists that leave out installed apps. Fetches, sets and promotion reloads each end
 * in updateList. That method marks install status under mLocker on the calling thread, then
 * rebuilds the filtered lists and notifies the registered listeners on the main thread. Clicked
 * campaign ids are kept most recent first; they are loaded from preferences when the instance is
 * built and written back by reserveState.
 */
package com.ixtetec.xp.view.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixtetec.xp.common.SdkExecutorService;
import com.ixtetec.xp.common.SdkPreferences;
import com.ixtetec.xp.common.db.CampaignDBAdapter;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.task.SdkGetCampaignListTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class CampaignListManager {

    public interface OnUpdateListener {
        public void onUpdate();
    }

    /**
     * Sorts by getOrder descending, with ties broken by getPromotion descending. For orders 5 and
     * 2, compare(5, 2) returns 2 - 5 = -3, so the item with order 5 comes first.
     */
    private class CampaignComparator implements Comparator<CampaignItem> {
        public int compare(CampaignItem a, CampaignItem b) {
            int ret = b.getOrder() - a.getOrder();
            if (ret == 0)
                ret = b.getPromotion() - a.getPromotion();
            return ret;
        }
    }

    /**
     * Reloads promotions from the database on its own thread and holds mLocker for the whole
     * reload, so anything that takes the lock waits until the new list has its display, show and
     * install flags set.
     */
    private class PromotionLoaderThread extends Thread {

        Context context;

        PromotionLoaderThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            synchronized (mLocker) {
                LogUtil.i("execute promotion loader");
                CampaignList oldData = mRawPromotionList;
                mRawPromotionList = mCampaignDBAdapter.queryPromotionsOrderByPriority();
                // Display flags carry over by campaign id from the previous list, so an item
                // already shown keeps isDisplay true across reloads, while a new id starts false.
                for (CampaignItem campaignItem : mRawPromotionList) {
                    CampaignItem oldCampaignItem = oldData.getCampaignItemById(campaignItem.getCampaignId());
                    if (oldCampaignItem != null)
                        campaignItem.setDisplay(oldCampaignItem.isDisplay());
                    else
                        campaignItem.setDisplay(false);
                }

                // Every reloaded promotion is marked shown in memory, and then the database show
                // status is updated to match.
                for (CampaignItem campaignItem : mRawPromotionList) {
                    campaignItem.setShow(1);
                }
                mCampaignDBAdapter.updatePromotionListShowStatus();
                updateClickState();
                // updateList takes mLocker again while this thread already holds it, which works
                // because Java monitors are reentrant.
                updateList(context);
            }

        }
    }


    private static CampaignListManager instance;
    private final Object mLocker;
    private CampaignDBAdapter mCampaignDBAdapter;
    private CampaignList mFeaturedApps;
    private CampaignList mPromotionList;
    private CampaignList mRawFeaturedApps;
    private CampaignList mRawPromotionList;
    private Handler mHandler;
    private Context mContext;
    private List<String> mClickedApps;
    private List<OnUpdateListener> mUpdateListeners;

    private SdkGetCampaignListTask mTask;
    private long loadStartTime;
    public long loadSuccessTime;
    
    /**
     * A new instance replaces the held one whenever the given context is not the same object. A
     * caller passing a different context therefore gets fresh lists and an empty listener list.
     */
    public static synchronized CampaignListManager getInstance(Context context) {
        if (instance == null || instance.mContext != context)
            instance = new CampaignListManager(context);
        return instance;
    }

    private CampaignListManager(Context context) {
        mContext = context;
        mLocker = new Object();
        mRawFeaturedApps = new CampaignList();
        mRawPromotionList = new CampaignList();
        mPromotionList = new CampaignList();
        mFeaturedApps = new CampaignList();
        mCampaignDBAdapter = new CampaignDBAdapter(mContext.getApplicationContext());
        mClickedApps = new LinkedList<String>();
        // The handler is bound to the main looper, so the list rebuild and listener calls posted
        // by updateList run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mUpdateListeners = new ArrayList<CampaignListManager.OnUpdateListener>();
        // Clicked ids are read before any list exists, so the first updateClickState after a fetch
        // can mark apps clicked in earlier sessions.
        getClickedApps(context.getApplicationContext());
        LogUtil.i("create instance");
    }

    /**
     * The task and its listener are created once and reused; later calls only start the task again
     * when it is not already running.
     */
    public void executeGetCampaignListTask(final Context context) {
        if (mTask == null) {
            LogUtil.i("create get list task");
            mTask = SdkGetCampaignListTask.getCampaignListTask(context, false, null, true);
            SdkGetCampaignListTask.OnCampaignListGetListener listener =  new SdkGetCampaignListTask.OnCampaignListGetListener()  {

                public void onGetListSuccess(Bundle bundle) {
                	loadSuccessTime = System.currentTimeMillis();
                	// The time elapsed since the task was last started in this method is stored
                	// under preference key "015".
                	SdkPreferences.getInstance(context).setLong("015", loadSuccessTime - loadStartTime);
                    LogUtil.i("task get list success");
                    // On success the raw featured list is replaced as a whole by the bundle's
                    // "campaignListItems" entry; a missing entry leaves the list empty. Sorting,
                    // click marking and the update then run under the same lock.
                    CampaignList feature = (CampaignList) bundle.getSerializable("campaignListItems");
                    synchronized (mLocker) {
                        mRawFeaturedApps.clear();
                        if (feature != null)
                            mRawFeaturedApps.addAll(feature);
                        sortFeaturedApps();
                        updateClickState();
                        updateList(context);
                    }

                }

				// On failure the lists are left as they are, but listeners are still notified on
				// the main thread.
				public void onGetListFailed(Bundle bundle) {
					mHandler.post(new Runnable() {
						public void run() {
							for (OnUpdateListener listener : mUpdateListeners) {
                                listener.onUpdate();
                            }
						}
					});
				}
            };
            mTask.setOnCampaignListGetListener(listener);
            LogUtil.i("task listener: " + listener);
        } else
            LogUtil.i("Task is not null");

        if (!mTask.isRunning()) {
            LogUtil.i("run task");
            // loadStartTime is set just before the task runs so that onGetListSuccess can measure
            // the load time.
            loadStartTime = System.currentTimeMillis();
            mTask.run();
        } else
            LogUtil.d("Task already running");
    }

    public void executeUpdatePromotionListTask(final Context context) {
        Thread thread = new PromotionLoaderThread(context);
        thread.start();
    }

    /**
     * Cancels any fetch task first so its result does not overwrite the list given here. The
     * replacement, sort, click marking and update then run on the SDK executor. A null list
     * empties the featured apps.
     */
    public void setCampaignList(final Context context, final CampaignList list) {
        if (mTask != null) {
            LogUtil.i("cancel task");
            mTask.cancel();
        }
        SdkExecutorService.submit(new Runnable() {
            public void run() {
                synchronized (mLocker) {
                    mRawFeaturedApps.clear();
                    if (list != null)
                        mRawFeaturedApps.addAll(list);
                }
                sortFeaturedApps();
                updateClickState();
                updateList(context);
                LogUtil.d("finish merge & update list");
            }
        });
    }

    public boolean isLoading() {
        return mTask != null && mTask.isRunning();
    }

    private void sortFeaturedApps() {

        synchronized (mLocker) {
            // An empty list returns early without sorting.
            if (mRawFeaturedApps.size() == 0) {
                LogUtil.i("campaignList size is 0");
                return;
            }
            Collections.sort(mRawFeaturedApps, new CampaignComparator());
        }
    }

    private void updateList(Context context) {
        synchronized (mLocker) {
            LogUtil.i("update list");
            // Install flags are set on the calling thread while it holds mLocker; the main-thread
            // step below only reads them.
            for (CampaignItem campaignItem : mRawFeaturedApps) {
                campaignItem.setInstall(Utils.isApkAvailable(context, campaignItem.getPkgName()));
            }

            for (CampaignItem campaignItem : mRawPromotionList) {
                campaignItem.setInstall(Utils.isApkAvailable(context, campaignItem.getPkgName()));
            }
        }

        if (mHandler != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    synchronized (mLocker) {
                        // Both filtered lists are rebuilt from scratch each time and keep only
                        // items whose install flag is false.
                        mPromotionList.clear();
                        for (CampaignItem campaignItem : mRawPromotionList) {
                            if (!campaignItem.isInstall())
                                mPromotionList.add(campaignItem);

                        }

                        mFeaturedApps.clear();
                        for (CampaignItem campaignItem : mRawFeaturedApps) {
                            if (!campaignItem.isInstall())
                                mFeaturedApps.add(campaignItem);
                        }

                        // filter out the dup campaign
                        for (CampaignItem campaignItem : mRawPromotionList) {
                            // Removal goes by the raw promotion list, so a featured app is dropped
                            // when its package is also a promotion, even if that promotion was
                            // itself filtered out as installed.
                            mFeaturedApps.removeByPackageName(campaignItem.getPkgName());
                            LogUtil.i("mFeaturedApps remove " + campaignItem.getPkgName());
                        }

                    }

                    // Listeners are called on the main thread after mLocker is released.
                    for (OnUpdateListener listener : mUpdateListeners) {
                        listener.onUpdate();
                    }

                }
            });
        }

    }

    /**
     * Looks the item up by campaign id, first in featured apps and then in promotions, and marks
     * it clicked with the current time. The id then moves to the front of mClickedApps: with [a,
     * b, c], clicking b gives [b, a, c].
     */
    public void recordClick(CampaignItem campaignItem) {
        CampaignItem item = mRawFeaturedApps.getCampaignItemById(campaignItem.getCampaignId());
        if (item == null)
            item = mRawPromotionList.getCampaignItemById(campaignItem.getCampaignId());

        if (item != null) {
            item.setClick(1);
            item.setClickTime(System.currentTimeMillis());
        }

        if (mClickedApps.contains(campaignItem.getCampaignId()))
            mClickedApps.remove(campaignItem.getCampaignId());
        mClickedApps.add(0, campaignItem.getCampaignId());
        LogUtil.i(campaignItem.getAppName());
    }

    /**
     * Only sets click flags and never clears them, and only on featured apps.
     */
    private void updateClickState() {
        synchronized (mLocker) {
            for (CampaignItem campaignItem : mRawFeaturedApps) {
                if (mClickedApps.contains(campaignItem.getCampaignId()))
                    campaignItem.setClick(1);
            }
        }

    }

    /**
     * The getters return the live list objects rather than copies; the lock covers only the read
     * of the field.
     */
    public CampaignList getFeaturedApps() {
        synchronized (mLocker) {
            return mFeaturedApps;
        }
    }

    public CampaignList getCampaignList() {
        synchronized (mLocker) {
            return mRawFeaturedApps;
        }
    }

    public CampaignList getPromotionList() {
        synchronized (mLocker) {
            return mPromotionList;

        }
    }

    /**
     * A listener already held is not added again.
     */
    public void addOnUpdateListener(OnUpdateListener listener) {
        if (!mUpdateListeners.contains(listener))
            mUpdateListeners.add(listener);
    }

    public void removeOnUpdateListener(OnUpdateListener listener) {
        mUpdateListeners.remove(listener);
    }


    /**
     * Persists the clicked ids, the only state this class writes to preferences.
     */
    public void reserveState(Context context) {
        reserveClickedApps(context);
    }

    private void getClickedApps(Context context) {
        // Reads the comma-joined ids stored under preference key "014". The trailing comma written
        // by reserveClickedApps adds no extra entry, because split drops trailing empty strings:
        // "a,b," gives [a, b].
        String mk = SdkPreferences.getInstance(context).getString("014", "");
        String[] clickedApps = mk.split(",");
        mClickedApps.addAll(Arrays.asList(clickedApps));

    }

    private void reserveClickedApps(Context context) {
        // An empty list writes nothing, so the stored value stays as it was. Entries past the
        // first 50 are dropped from the end, which removes the least recent clicks first.
        if (mClickedApps.size() > 0) {
            while (mClickedApps.size() > 50)
                mClickedApps.remove(mClickedApps.size() - 1);

            StringBuilder stringBuilder = new StringBuilder();
            for (String appName : mClickedApps) {
                stringBuilder.append(appName);
                stringBuilder.append(",");
            }
            SdkPreferences.getInstance(context).setString("014", stringBuilder.toString());
        }

    }

    /**
     * Runs updateList on the SDK executor, so the install checks happen off the caller's thread;
     * listeners are still notified on the main thread.
     */
    public void executeUpdateListTask(final Context context) {
        SdkExecutorService.submit(new Runnable() {
            public void run() {
                updateList(context);
            }
        });
    }


}
