package com.jallaren.antivirus.scan.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.antivirus.atf.BroadcastMonitor;
import com.jallaren.antivirus.atf.IntentCallback;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.telromex.antivirus.R;

import java.util.ArrayList;

/**
 * Lists the threats a background scan found. Each row uninstalls its app; "uninstall all"
 * uninstalls them one after another, and "ignore" drops their stored results. Removed apps leave
 * the list, and the tip closes once it is empty.
 */
public class AntiEavesdroppingVirusTip extends Activity implements IntentCallback,
        SingleVirusAdapter.OnItemClickListener, View.OnClickListener {

    private ArrayList<ResultItem> viruses;
    private SingleVirusAdapter adapter;
    private BroadcastMonitor packageMonitor;
    private boolean repairing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scan_anti_eavesdropping_tip);
        viruses = (ArrayList<ResultItem>) getIntent().getSerializableExtra("viruses");
        adapter = new SingleVirusAdapter(viruses);
        adapter.setOnItemClickListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.scan_tip_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.scan_tip_uninstall).setOnClickListener(this);
        findViewById(R.id.scan_tip_ignore).setOnClickListener(this);
        // The "package" scheme is needed because package broadcasts carry a package: data URI,
        // which a filter without a scheme never matches.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        packageMonitor = new BroadcastMonitor(this, filter, this);
        packageMonitor.register();
    }

    @Override
    public void onItemClick(View v, ResultItem item) {
        // This only requests the uninstall. The row leaves the list when the removal broadcast
        // arrives.
        ScanCommon.uninstallVirusAppFromContext(item.packageName, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_tip_uninstall) {
            // Set so that each removal broadcast calls autoRepair again and moves on to the next
            // app.
            repairing = true;
            adapter.autoRepair();
        } else {
            for (ResultItem item : viruses) {
                // App results are keyed by package name.
                ResultDatabase.deleteRecord(this, item.packageName);
            }
            finish();
        }
    }

    @Override
    public void onIntentReceived(Intent intent) {
        String packageName = intent.getData().getSchemeSpecificPart();
        // Iterates a copy so entries can be removed from viruses during the loop; every entry for
        // the package goes.
        for (ResultItem item : new ArrayList<ResultItem>(viruses)) {
            if (packageName.equals(item.packageName)) {
                viruses.remove(item);
            }
        }
        // Drops the cached icon of the removed app.
        adapter.removeIconCache(packageName);
        adapter.notifyDataSetChanged();
        if (viruses.isEmpty()) {
            finish();
        } else if (repairing) {
            adapter.autoRepair();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with register() in onCreate.
        packageMonitor.unregister();
        super.onDestroy();
    }
}
