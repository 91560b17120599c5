/*
 * Shows the threats a scan found, lets the user remove them, and swaps itself for a safe-result
 * page once nothing remains. On creation it reads call_type and from_sdcard from the host
 * activity's intent. It then loads ResultItem entries from ResultDatabase or from intent extras,
 * sorts them by type and hands them to a ResultListAdapter. The Repair all button starts the
 * adapter's auto repair and raises the static packageRemovePending flag. From then on, each
 * ACTION_PACKAGE_REMOVED broadcast drops the matching items and calls the repair again. Every
 * onResume re-checks the device; when no listed file or package remains, the host Callback is told
 * and SdCardSafeFragment or a page chosen from callType, network, membership and NQSPFManager
 * settings replaces this fragment in R.id.id_content.
 */
package com.jallaren.antivirus.scan.ui.resultsafe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jallaren.android.PackageUtils2;
import com.jallaren.antivirus.analytics.EventTracker;
import com.jallaren.antivirus.atf.BroadcastMonitor;
import com.jallaren.antivirus.atf.IntentCallback;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.scan.ui.ResultActivity;
import com.jallaren.antivirus.scan.ui.ResultListAdapter;
import com.jallaren.antivirus.sdcard.SdCardResultActivity;
import com.jallaren.antivirus.sdcard.result.SdCardSafeFragment;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.HandlerUtil;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.system.NetworkChecker;
import com.telromex.antivirus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * The host activity is expected to implement Callback; if it does not, the cast in onAttach
 * throws, callback stays null and count and finish reports are skipped.
 */
public class VirusResultFragment extends Fragment implements IntentCallback {

    /**
     * Read from the "call_type" extra, default 0; 2 loads results from ResultDatabase, any other
     * value loads them from intent extras, and 1 and 2 also steer which page replaces this
     * fragment.
     */
    int callType;

    /**
     * virusItems backs the adapter; deletedItems is rebuilt by each refreshData with the entries
     * found gone from the device.
     */
    private ArrayList<ResultItem> virusItems, deletedItems;
    private Intent intent;
    private Context appContext;
    private Callback callback;
    /**
     * Counts of resultType 0 and resultType 1 to 6 entries when loading from the database, or the
     * counts passed in the intent; their sum is reported through onCountChanged.
     */
    private int virusCount = 0, riskyCount = 0;
    private ResultListAdapter listAdapter;
    private BroadcastMonitor packageMonitor;
    /**
     * Static, so it is shared by every instance; while true, package-removal broadcasts are
     * applied to the list. It is set by startRemoveAll and cleared in initViews.
     */
    public static boolean packageRemovePending = false;
    /**
     * Set by the Repair all button and cleared by each refreshView.
     */
    private boolean repairRequested = false;
    private TextView scanCountText;
    private Button autoRepairButton;
    private ListView resultList;
    /**
     * Set in onAttach when scanType is not 4, or later in showResultFragment; used as the Context
     * for NQSPFManager lookups and to hide the title in showListFragment.
     */
    ResultActivity activity;
    /**
     * Static flag set on every onResume; nothing in this class clears it.
     */
    public static boolean resumed = false;
    SdCardResultActivity sdCardActivity;
    /**
     * From the "from_sdcard" extra, default 2; the value 4 selects the SdCardResultActivity host,
     * the SD card analytics event and SdCardSafeFragment.
     */
    private int scanType = 2;
    /**
     * Mirror of virusItems used to find entries by package name when a removal broadcast arrives;
     * it is filled at the end of loadResultItems.
     */
    public HashSet<ResultItem> resultSet;

    /**
     * Listener for Repair all button
     */
    private View.OnClickListener repairClickListener = new View.OnClickListener() {

        // startRemoveAll runs only if isAllDeleted finds something still present, so a tap on an
        // already cleared list does not start a repair.
        @Override
        public void onClick(View v) {
            repairRequested = true;
            if (!isAllDeleted()) {
                startRemoveAll();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The application context is kept for the package manager, preference and file lookups
        // made throughout the fragment.
        appContext = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.scan_result_virus_fragment, container, false);
        // The extras are read again here because onAttach skips them when its Callback cast
        // throws.
        intent = getActivity().getIntent();
        if (intent != null) {
            callType = intent.getIntExtra("call_type", 0);
            scanType = intent.getIntExtra("from_sdcard", 2);
            LogUtil2.debug("Virus", "mScanType:" + scanType);
        }
        // loadResultItems must run before initViews, which finishes the activity when virusItems
        // is null and otherwise builds the adapter from it.
        loadResultItems();
        initViews(view);
        NQSPFManager.getInstance(appContext).jallaRen.putBoolean(EnumJallaRen.booster_isfindvirus, true);
        // The analytics value is the number of loaded items, or 0 when the list is null; for
        // example five loaded items send 5.
        long itemCount = 0L;
        if (virusItems != null) {
            itemCount = virusItems.size();
        }
        if (scanType == 4) {
            EventTracker.trackEvent("Scan SD Card Result", "Virus Scan SD Card", "Virus", itemCount);
        } else {
            EventTracker.trackEvent("Scan Result", "Virus Scan", "Virus", itemCount);
        }
        return view;
    }

    /**
     * Initialize views from XML
     * 
     * @param view
     */
    private void initViews(View view) {
        // Resetting the static flag means removal broadcasts are ignored until startRemoveAll runs
        // again, even if an earlier instance left it set.
        packageRemovePending = false;

         // The host is cast by scanType: 4 expects SdCardResultActivity, anything else
         // ResultActivity; a host of the other type throws ClassCastException here.
         if(scanType==4){
         ((SdCardResultActivity) getActivity()).updateResultView(false);
         }else{
          ((ResultActivity) getActivity()).updateResultView(false);
         }

        scanCountText = (TextView) view.findViewById(
                R.id.scan_result_scan_count);
        resultList = (ListView) view.findViewById(R.id.result_list);
        // A null list, e.g. when the intent carried no scan_result_virus_arraylist, ends the host
        // activity; the adapter and the button listener are then never set up.
        if (virusItems == null) {
            getActivity().finish();
            return;
        }
        listAdapter = new ResultListAdapter(getActivity(), appContext,
                virusItems, virusCount, riskyCount,this);
        resultList.setAdapter(listAdapter);
        // Locate Auto Repair button
        autoRepairButton = (Button) view.findViewById(R.id.auto_repair_btn);
        autoRepairButton.setOnClickListener(repairClickListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the receiver outlives any
        // re-creation of the view.
        registerPackageReceiver();
    }

    /**
     * The "package" data scheme is needed because ACTION_PACKAGE_REMOVED carries a package: URI,
     * and a filter without a matching scheme does not receive it.
     */
    private void registerPackageReceiver() {
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        // Setup package event receiver
        packageMonitor = new BroadcastMonitor(this.getActivity(), packageFilter,
        		VirusResultFragment.this);
        packageMonitor.register();
    }

    /**
     * The null check makes a second call harmless, since the field is cleared after unregistering.
     */
    private void unregisterPackageReceiver() {
        if (packageMonitor != null) {
            packageMonitor.unregister();
            packageMonitor = null;
        }
    }

    @Override
    public void onIntentReceived(Intent intent) {
        LogUtil2.debug("Virus", "onResponseMonitor");
        // Broadcasts that arrive before Repair all, or after initViews reset the flag, are
        // ignored.
        if (packageRemovePending) {
            if (Intent.ACTION_PACKAGE_REMOVED
                    .equalsIgnoreCase(intent.getAction())) {
                // The removed package name is the scheme-specific part of the data URI;
                // package:com.example.app yields com.example.app.
                removeItemsByPackage(intent.getData().getSchemeSpecificPart());
            }
        }
    }

    /**
     * Remove record from list and list adapter given the package name
     * 
     * @param packageName
     */
    private void removeItemsByPackage(String packageName) {
        // Do nothing for empty input or list
        if ((resultSet != null) && (!TextUtils.isEmpty(packageName))) {
            // Iterate through list find record
            for (ResultItem item : (HashSet<ResultItem>) resultSet.clone()) {
                // Iterates over a clone because resultSet is modified inside the loop; removing
                // from the set being iterated would throw ConcurrentModificationException.
                // Matching ignores case, and every item with that name leaves the set, the list
                // and the adapter.
                if (packageName.equalsIgnoreCase(item.packageName)) {
                    // Found the item, remove it from list
                    resultSet.remove(item);
                    if (virusItems != null)
                        virusItems.remove(item);
                    // Remove it from adapter
                    listAdapter.removeItem(item, true);
                }
            }
            // Calls autoRepair again once per handled broadcast, whether or not an item matched.
            startRemoveAll();// Continue to other items.
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshView on every resume re-checks the device, so items removed while the fragment
        // was paused are picked up.
        resumed = true;
        refreshView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any exception, including a host that is not a Callback or not the expected activity
        // type, is only logged, and the fields after it stay unset.
        try {
            callback = (Callback) activity;
            intent = getActivity().getIntent();
            if (intent != null) {
                callType = intent.getIntExtra("call_type", 0);
                scanType = intent.getIntExtra("from_sdcard", 2);
            }
			 // Keeps a typed reference to the host matching scanType; only one of sdCardActivity
			 // and activity is set.
			 if(scanType == 4){
			 sdCardActivity = (SdCardResultActivity) activity;
			 }else{
			  this.activity  = (ResultActivity) activity;
			 }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load items from the result database or from the intent extras
     */
 
    private void loadResultItems() {

        virusItems = new ArrayList<ResultItem>(2);
        resultSet =new HashSet<ResultItem> ();

        // callType 2 reads stored results from ResultDatabase and sets isotheractbacked in
        // NQSPFManager; any other value takes the list and counts from the intent extras.
        if (callType == 2) {
            NQSPFManager.getInstance(appContext).jallaRen.putBoolean(EnumJallaRen.isotheractbacked, true);
        	ArrayList<ResultItem> virusItemsFromDb = (ArrayList<ResultItem>) ResultDatabase.getResultItems(appContext);
        	for(int i =0;i<virusItemsFromDb.size();i++) {
            	ResultItem item = virusItemsFromDb.get(i);
        		// resultType 0 entries go at the end of the leading block and count in virusCount;
        		// resultType 1 to 6 go after them and count as risky; any other resultType is
        		// skipped. Example: resultTypes 0, 3, 0 give virusCount 2 and riskyCount 1.
        		if (item.resultType == 0) {
                    virusItems.add(virusCount++, item);

                } else if(item.resultType <=6 && item.resultType >=1){
                    virusItems.add(virusCount + riskyCount++, item);
                }
        	// The sort runs after each insertion and orders by ascending type; Collections.sort is
        	// stable, so entries of equal type keep their inserted order. Example: types 2, 1, 2
        	// become 1, 2, 2.
        	try{
            Collections.sort(virusItems, new Comparator<Object>() {
    			@Override
    			public int compare(Object lhs, Object rhs) {
    				return compareItems((ResultItem)lhs, (ResultItem)rhs);
    			}
    			
    			public int compareItems(ResultItem lhs, ResultItem rhs){				
    				LogUtil2.log("test", "----------from result--rhs.type - lhs.type =" + (rhs.type - lhs.type));
    				return lhs.type - rhs.type;
    			}
    		});
            }catch(Exception ex)
            {
            	ex.printStackTrace();
            }
        }
        } else {
            // When the extra is missing, virusItems becomes null; the sort below then throws, the
            // catch logs it and initViews finishes the activity.
            virusItems = (ArrayList<ResultItem>) intent.getExtras().getSerializable(
                    "scan_result_virus_arraylist");
            // The counts are taken as sent and are not checked against the list contents.
            virusCount = intent.getIntExtra(
                    "scan_result_virus_count", 0);
            riskyCount = intent.getIntExtra(
                    "scan_result_risky_count", 0);
        	try{
            // Same ascending-by-type order as the database branch.
            Collections.sort(virusItems, new Comparator<Object>() {
    			@Override
    			public int compare(Object lhs, Object rhs) {
    				return compareItems((ResultItem)lhs, (ResultItem)rhs);
    			}
    			
    			public int compareItems(ResultItem lhs, ResultItem rhs){				
    				return lhs.type - rhs.type;
    			}
    		});
    		}catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}
        }
        // callback is set in onAttach, which runs before onCreateView, so the total is reported
        // once per view creation.
        if (callback != null) {
            callback.onCountChanged(virusCount + riskyCount);
        }
        if (virusItems !=null)
        {
            // resultSet starts with the loaded items and later shrinks as removal broadcasts
            // arrive.
            resultSet.addAll(virusItems);
        }
    }

    public void refreshView() {
        // Any pending repair request is dropped when the view is refreshed.
        repairRequested = false;
        if (isAllDeleted()) {
            if (callback != null) {
                callback.onScanFinished(true);
            }
            refreshFragment();
        }else {
        	if (callback != null) {
                callback.onScanFinished(false);
            }
        	    // Entries already gone are dropped before the count is formatted, so the text
        	    // shows only what remains; e.g. 3 loaded and 1 uninstalled gives 2.
        	    refreshData();
                String scanCountStr = getResources().getString(
                        R.string.scan_find_thread, ((virusItems == null) ? ""
                                : virusItems.size()));
                scanCountText.setText(scanCountStr);
        	
        }
    }

    /**
     * SD card results (scanType 4) go to SdCardSafeFragment; everything else goes through
     * showResultFragment.
     */
    private void refreshFragment() {
        LogUtil2.log("test", "refreshFragment delete all:"+scanType+"---4");
        if (scanType == 4) {
            if (sdCardActivity != null) {
                // The two branches differ only in taking the host from getActivity when
                // sdCardActivity is unset; the replacement is deferred through
                // HandlerUtil.postDelayed and committed inside the runnable.
                HandlerUtil.postDelayed(new Runnable() {
                    public void run() {
                        SdCardSafeFragment sdCardSafeFragment = new SdCardSafeFragment();
                        Bundle arg = new Bundle();
                        arg.putBoolean("from_virus_fragmet", true);
                        sdCardSafeFragment.setArguments(arg);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();
                        fragmentTransaction.replace(R.id.id_content,
                                sdCardSafeFragment);
                        fragmentTransaction.commit();
                    }
                }, 1);
            } else {
                sdCardActivity = (SdCardResultActivity) getActivity();
                HandlerUtil.postDelayed(new Runnable() {
                    public void run() {
                        SdCardSafeFragment sdCardSafeFragment = new SdCardSafeFragment();
                        Bundle arg = new Bundle();
                        arg.putBoolean("from_virus_fragmet", true);
                        sdCardSafeFragment.setArguments(arg);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();
                        fragmentTransaction.replace(R.id.id_content,
                                sdCardSafeFragment);
                        fragmentTransaction.commit();
                    }
                }, 1);
            }
		} else {
			// Both callType branches lead to showResultFragment, which examines callType again.
			if(callType == 1)
			{
	              showResultFragment();
			}else{
			LogUtil2.debug("test", "refreshFragment delete all no!!!!!!!!!!!!!!:"+scanType+"---4");
			   showResultFragment();
			}
		}

    }

    private void  showResultFragment()
    {
        // Both branches make the same decision; the second first takes the host from getActivity
        // and gives up when the fragment is detached.
        if (activity != null) {
            HandlerUtil.postDelayed(new Runnable() {
                public void run() {
                	FragmentManager fragmentManager = getFragmentManager();
                	FragmentTransaction mFragmentTransation = fragmentManager
                            .beginTransaction();
                	
                	// callType 1 shows the list and callType 2 uses showPageByConfig. Otherwise,
                	// no result data gives SafeResultFragment, no network gives the summary and an
                	// in-app member gets the list. Other users get showPageByConfig until
                	// result_user_hassetStatus is set, then the list when result_user_status is 1.
                	if(callType == 1){
                		showListFragment(mFragmentTransation);
                	}else if (callType == 2) {
                        showPageByConfig(mFragmentTransation);
                     } else {
                         Object lastItem = activity.getResultData();
                         if (lastItem == null) {
                             mFragmentTransation.replace(R.id.id_content,
                                     new SafeResultFragment());
                         } else {
                             if (!NetworkChecker.isNetworkAvailable(activity)) {
                                 showSummaryFragment(mFragmentTransation);
                             } else {
                                 if (AppPreferences.isInAppMember(appContext)) {
                                     showListFragment(mFragmentTransation);
                                 } else {
                                     boolean hassetStatus = NQSPFManager.getInstance(
                                             activity).jallaRen.getBoolean(

                                            		 EnumJallaRen.result_user_hassetStatus, false);

                                     if (!hassetStatus) {
                                         showPageByConfig(mFragmentTransation);

                                     } else {
                                         int type = NQSPFManager.getInstance(activity).jallaRen.getInt(
                                        		 EnumJallaRen.result_user_status, -1);

                                         if (type == 1) {
                                             showListFragment(mFragmentTransation);
                                         } else {
                                        	 // Any other stored status shows the summary once and
                                        	 // stores 1, so with unchanged settings the next visit
                                        	 // shows the list; e.g. status -1 gives the summary
                                        	 // first, then the list.
                                        	 NQSPFManager.getInstance(activity).jallaRen.putInt(
                                            		 EnumJallaRen.result_user_status, 1);
                                             showSummaryFragment(mFragmentTransation);
                                         }
                                     }

                                 }

                             }
                         }
                     }
                    // Exactly one branch above has added its replace before this commit.
                    mFragmentTransation.commit();
                }
            }, 1);
        } else {

        	// Reached only when onAttach did not store the host; a null activity means the
        	// fragment is detached, and nothing is shown.
        	activity = (ResultActivity) getActivity();
            if (activity == null) {
                return ;
            }
            HandlerUtil.postDelayed(new Runnable() {
                public void run() {
                	FragmentManager fragmentManager = getFragmentManager();
                	FragmentTransaction mFragmentTransation = fragmentManager
                            .beginTransaction();

                	if(callType == 1){
                		showListFragment(mFragmentTransation);
                	}else  if (callType == 2) {
                        showPageByConfig(mFragmentTransation);
                     } else {
                         Object lastItem = activity.getResultData();
                         if (lastItem == null) {
                             mFragmentTransation.replace(R.id.id_content,
                                     new SafeResultFragment());
                         } else {
                             if (!NetworkChecker.isNetworkAvailable(activity)) {
                                 showSummaryFragment(mFragmentTransation);
                             } else {
                                 if (AppPreferences.isInAppMember(appContext)) {
                                     showListFragment(mFragmentTransation);
                                 } else {
                                     boolean hassetStatus = NQSPFManager.getInstance(
                                             activity).jallaRen.getBoolean(
                                            		 EnumJallaRen.result_user_hassetStatus, false);

                                     if (!hassetStatus) {
                                         showPageByConfig(mFragmentTransation);
                                     } else {
                                         int type = NQSPFManager.getInstance(activity).jallaRen.getInt(
                                        		 EnumJallaRen.result_user_status, -1);

                                         if (type == 1) {
                                             showListFragment(mFragmentTransation);
                                         } else {
                                        	 NQSPFManager.getInstance(activity).jallaRen.putInt(
                                            		 EnumJallaRen.result_user_status, 1);
                                             showSummaryFragment(mFragmentTransation);
                                         }
                                     }

                                 }

                             }
                         }
                     }
                    // Same commit as in the first branch.
                    mFragmentTransation.commit();
                }
            }, 1);
        }
    	
    }
       /**
        * Users with use_old_fb_id_for_users read result_firstpage_num_new, falling back to
        * result_firstpage_num when it is -1; others read result_firstpage_num_10. A positive
        * number shows the summary, while 0 or the default -1 shows the list. Example: an old user
        * with -1 in the new key and 3 in the old key gets the summary.
        */
       void showPageByConfig(FragmentTransaction mFragmentTransation) {
        int stepconf = 0;
        boolean isOldUser = NQSPFManager.getInstance(activity).jallaRen.getBoolean(
        		EnumJallaRen.use_old_fb_id_for_users, false);

        if (isOldUser) {
            stepconf = NQSPFManager.getInstance(activity).jallaRen.getInt(
            		EnumJallaRen.result_firstpage_num_new, -1);
            if (stepconf == -1) {
                stepconf = NQSPFManager.getInstance(activity).jallaRen.getInt(
                		EnumJallaRen.result_firstpage_num, -1);
            }
        } else {
            stepconf = NQSPFManager.getInstance(activity).jallaRen.getInt(
            		EnumJallaRen.result_firstpage_num_10, -1);
        }
        if (stepconf > 0) {
            showSummaryFragment(mFragmentTransation);
        } else {
            showListFragment(mFragmentTransation);
        }
    }

    /**
     * Summary page: SafeResultFragment with empty arguments.
     */
    void showSummaryFragment(FragmentTransaction mFragmentTransation) {
        SafeResultFragment safeResultfragment = new SafeResultFragment();
        Bundle args = new Bundle();
        safeResultfragment.setArguments(args);
        mFragmentTransation.replace(R.id.id_content, safeResultfragment);

    }

    /**
     * Also hides the host's activity_title view, so activity must already be set;
     * showResultFragment ensures this before posting.
     */
    void showListFragment(FragmentTransaction mFragmentTransation) {

        ResultSafeFullFragment safeResultfullfragment = new ResultSafeFullFragment();

        Bundle args = new Bundle();
        args.putBoolean("from_virus_fragmet", true);
        safeResultfullfragment.setArguments(args);
        mFragmentTransation.replace(R.id.id_content, safeResultfullfragment);
        activity.findViewById(R.id.activity_title).setVisibility(View.GONE);

    }

    /**
     * Start removing the listed records
     */
    void startRemoveAll() {
        // The flag goes up before autoRepair starts, so any ACTION_PACKAGE_REMOVED broadcast from
        // this point on is applied.
        packageRemovePending = true;
        listAdapter.autoRepair();
    }

    /**
     * Check whether every record in the list has been deleted
     * 
     * @return
     */
    boolean isAllDeleted() {
        // An empty or null list counts as fully deleted without consulting
        // CommonMethod.hasThreats.
        if (virusItems == null || virusItems.size() ==0){
        	return true;
        }else{
        int count = virusItems.size();
        LogUtil2.debug("Virus", "count == " + count );
        boolean isAllDel = true;
        for (int i = 0; i < count; i++) {
            // type 1 entries count as present while their file exists at fullPath, and type 2
            // entries while the package manager still resolves packageName; other types never
            // block the result. The loop stops at the first present entry.
            if (virusItems.get(i).type == 1) {
                File file = new File(virusItems.get(i).fullPath);
                if (file.exists()) {
                    isAllDel = false;
                    break;
                }
            } else if (virusItems.get(i).type == 2) {
                try {
                    appContext.getPackageManager().getApplicationInfo(
                            virusItems.get(i).packageName,
                            PackageManager.GET_META_DATA);
                    isAllDel = false;
                    break;
                } catch (PackageManager.NameNotFoundException e) {

                    // NameNotFoundException means the package is not installed; it is logged and
                    // the loop continues.
                    e.printStackTrace();
                }
            }
        }
    
        // Even when every listed entry is gone, the answer is false if CommonMethod.hasThreats
        // reports true.
        if(isAllDel){
        	return !CommonMethod.hasThreats(appContext);
        }
        return isAllDel;
        }
    
    }

    /**
     * Drop items that no longer exist on the device and update list data and adapter
     */
    private void refreshData() {
        // deletedItems is rebuilt on each call; itemDeleted is true here when the entry is still
        // present, and the entry's isDeleted flag records the opposite.
        if (virusItems != null) {
            deletedItems = new ArrayList<ResultItem>();
            for (int i = 0; i < virusItems.size(); i++) {
                boolean itemDeleted = false;
                ResultItem item = virusItems.get(i);
                // Check item by type
                if (item.type == 2) {
                    // A type 2 entry is kept only while CommonMethod.isPackageInstalled returns
                    // true for its package.
                    itemDeleted =  CommonMethod.isPackageInstalled(appContext, item.packageName);
                    item.isDeleted = !itemDeleted;
                } else if (item.type == 1) {
                    // Check file attributes
                    File directory = new File(item.fullPath);
                    // A type 1 entry is kept only if its file exists and its length still equals
                    // the recorded fileSize. Example: fileSize 1024 and a current length of 2048
                    // drop the entry.
                    if (directory.exists()
                            && item.fileSize == directory.length()) {
                        itemDeleted = true;
                        item.isDeleted = false;
                    }
                }
                // Entries of any type other than 1 or 2 never set itemDeleted, so they are dropped
                // as well.
                if (!itemDeleted) {
                    deletedItems.add(item);
                    item.isDeleted = true;
                }
            }
        }
        if (virusItems != null && deletedItems != null) {
            // removeAll matches entries through ResultItem.equals; the adapter is only notified
            // afterwards and is not given the removed entries.
            virusItems.removeAll(deletedItems);
            if (listAdapter != null) {
                LogUtil2.debug("test", "--------------mListAdapter.refreshData "
                        + virusItems.size());
            }
        }
        // Refresh list adapter
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter is released before the receiver registered in onCreate is unregistered; the
        // isAllDeleted call below only writes a log line.
        if (listAdapter != null) {
            listAdapter.release();
        }
        LogUtil2.log("test", "--virusfragment---onDestory");
        if (!isAllDeleted()) {
            LogUtil2.log("test", "--virusfragment---onDestory  isDelAll--");
        }

        unregisterPackageReceiver();
    }

    /**
     * Interface for virus result view controller
     */
    public interface Callback {

        /**
         * Reports the number of threats found.
         * 
         * @param totalCount
         *            total malware numbers.
         */
        public void onCountChanged(int totalCount);

        /**
         * Reports whether all listed threats have been removed.
         * 
         * @param finished
         *            true if no listed threat remains, false otherwise.
         */
        public void onScanFinished(boolean finished);
    }

}
