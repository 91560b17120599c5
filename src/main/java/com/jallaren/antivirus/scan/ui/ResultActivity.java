package com.jallaren.antivirus.scan.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jallaren.antivirus.atf.AtfMainActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ui.resultsafe.ResultSafeFullFragment;
import com.jallaren.antivirus.scan.ui.resultsafe.SafeResultFragment;
import com.jallaren.antivirus.scan.ui.resultsafe.VirusResultFragment;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SettingsStore;
import com.telromex.antivirus.R;

/**
 * The app scan result: the threat list when the stored booster_isfindvirus flag is set, otherwise
 * the safe page chosen by the result page config, the list page or the summary page.
 */
public class ResultActivity extends FragmentActivity implements VirusResultFragment.Callback {

    /**
     * Replaced by a new Handler on every onCreate, and null until the first instance is created.
     */
    public static Handler handler;

    private View titleView;
    private TextView titleText;
    private int callType;
    private Object resultAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat, so older versions keep an opaque status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.scan_result_main_layout);
        handler = new Handler();
        // A missing extra gives 0; getResultStyle treats only 1 differently.
        callType = getIntent().getIntExtra("call_type", 0);
        titleView = findViewById(R.id.activity_title);
        titleText = (TextView) findViewById(R.id.activity_name);
        ((ImageView) findViewById(R.id.ic_go_up)).setImageResource(R.drawable.result_back);
        findViewById(R.id.navi_go_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // After recreation the fragment manager restores the page itself, so a second replace here
        // would build a fresh page over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.id_content, createResultPage()).commit();
        }
    }

    private Fragment createResultPage() {
        SettingsStore<NQSPFManager.EnumJallaRen> prefs = NQSPFManager.getInstance(this).jallaRen;
        // A missing flag counts as no threat found.
        if (prefs.get(NQSPFManager.EnumJallaRen.booster_isfindvirus, false)) {
            titleText.setText(R.string.scanresult_danger);
            titleView.setBackgroundColor(getResources().getColor(R.color.scan_danger_title_bg_color));
            return new VirusResultFragment();
        }
        // The same config as VirusResultFragment.showPageByConfig: a first-page count above 0
        // shows the summary page, otherwise the list page.
        int pageCount = prefs.get(NQSPFManager.EnumJallaRen.result_firstpage_num_10, -1);
        if (prefs.get(NQSPFManager.EnumJallaRen.use_old_fb_id_for_users, false)) {
            pageCount = prefs.get(NQSPFManager.EnumJallaRen.result_firstpage_num_new, -1);
            // -1 means the key is unset, so the older key is read. If both are unset the count
            // stays -1 and the list page is shown.
            if (pageCount == -1) {
                pageCount = prefs.get(NQSPFManager.EnumJallaRen.result_firstpage_num, -1);
            }
        }
        Fragment page = pageCount > 0 ? new SafeResultFragment() : new ResultSafeFullFragment();
        // The scan screen sends the running-app count as an int; the page reads strings.
        Bundle args = new Bundle();
        // A missing extra stores null under this key.
        args.putString("current_Battery_Percent", getIntent().getStringExtra("current_Battery_Percent"));
        // A missing extra becomes "3".
        args.putString("running_App_Count", String.valueOf(getIntent().getIntExtra("running_App_Count", 3)));
        page.setArguments(args);
        return page;
    }

    /** isSafe true hides the title bar and uses the safe background colour. */
    public void updateResultView(boolean isSafe) {
        LinearLayout background = (LinearLayout) findViewById(R.id.layout_bg_view);
        if (isSafe) {
            titleView.setVisibility(View.GONE);
            background.setBackgroundColor(getResources().getColor(R.color.scan_result_safe_bg_color));
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleText.setText(R.string.scanresult_danger);
            titleView.setBackgroundColor(getResources().getColor(R.color.scan_danger_title_bg_color));
            background.setBackgroundColor(getResources().getColor(R.color.scan_danger_title_bg_color));
        }
    }

    /** The result ad shown on the safe page, or null when none was loaded. */
    public Object getResultData() {
        return resultAd;
    }

    public void setResultAd(Object resultAd) {
        this.resultAd = resultAd;
    }

    /** 1 when the scan was started from the booster, which uses its own ad style. */
    public int getResultStyle() {
        // Every call type other than 1 maps to style 0.
        return callType == 1 ? 1 : 0;
    }

    public int getFrom() {
        return callType;
    }

    /** The width the view takes unconstrained, used as the side of the progress circle. */
    public int getProgressSize(View view) {
        // UNSPECIFIED on both axes lets the view report its natural size; only the width is used.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    public void goBack() {
        // When opened from the main screen, it is reopened with caller 8 so the user lands there.
        // The activity finishes in both cases.
        if (CommonMethod.isFromAtfMain(this)) {
            Intent intent = new Intent(this, AtfMainActivity.class);
            intent.putExtra("caller", 8);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back takes the same path as the up button; returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This activity ignores the threat count and scan-finished events.
     */
    @Override
    public void onCountChanged(int totalCount) {
    }

    @Override
    public void onScanFinished(boolean finished) {
    }
}
