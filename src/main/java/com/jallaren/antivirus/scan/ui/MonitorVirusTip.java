package com.jallaren.antivirus.scan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.atf.AtfMainService;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.telromex.antivirus.R;

/**
 * Tells of one threat found on an app: uninstall it, or ignore it, which drops its stored result.
 * Either way the service is told the tip is done, so it drops the app from its list and shows the
 * tip of the next one.
 */
public class MonitorVirusTip extends Activity implements View.OnClickListener {

    private String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scan_monitor_virus_tip);
        Intent intent = getIntent();
        packageName = intent.getStringExtra("vpackagename");
        String appName = intent.getStringExtra("vappname");
        ((TextView) findViewById(R.id.scan_tip_app_name)).setText(TextUtils.isEmpty(appName)
                ? intent.getStringExtra("fileName") : appName);
        ((TextView) findViewById(R.id.scan_tip_virus_name)).setText(intent.getStringExtra("virusName"));
        ((TextView) findViewById(R.id.scan_tip_desc)).setText(intent.getStringExtra("desc"));
        try {
            ((ImageView) findViewById(R.id.scan_tip_icon)).setImageDrawable(getPackageManager().getApplicationIcon(packageName));
        } catch (Exception e) {
            // The layout's placeholder icon stays.
        }
        findViewById(R.id.scan_tip_uninstall).setOnClickListener(this);
        findViewById(R.id.scan_tip_ignore).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_tip_uninstall) {
            // This only requests the uninstall, and the service is told right after without
            // waiting for the removal. If the user cancels, the app stays installed but leaves the
            // service's list.
            ScanCommon.uninstallVirusAppFromContext(packageName, this);
        } else {
            // App results are keyed by package name.
            ResultDatabase.deleteRecord(this, packageName);
        }
        Intent done = AtfMainService.createIntent(this, 5);
        done.putExtra("virusPkgname", packageName);
        CommonMethod.startServiceCompat(this, done);
        finish();
    }
}
