/*
 * Shows the outcome of an SD card scan, choosing a danger or a safe result fragment from a stored
 * flag that says whether a virus was found. onCreate sets up a translucent, title-less window,
 * reads the caller type from the intent and colors the title bar from the same flag. It then
 * places the matching fragment in the content area. Leaving through the up arrow or the back key
 * reopens the main screen when the scan was launched from there and otherwise sends a local return
 * broadcast; in both cases the activity finishes. The danger fragment reports back through the
 * Callback methods, and switchFragment swaps content with a hide-and-show transaction.
 */
package com.jallaren.antivirus.sdcard;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.antivirus.atf.AtfMainActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ui.resultsafe.VirusResultFragment;
import com.jallaren.antivirus.sdcard.result.SdCardSafeFragment;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

public class SdCardResultActivity extends FragmentActivity implements VirusResultFragment.Callback {

    private View titleView;
    private TextView titleText;
    private LinearLayout goUpLayout;
    private ImageView goUpIcon;
    private FragmentManager fragmentManager;
    private Context context;
    /**
     * Holds the fragment switchFragment last showed; it is set only there, so the first switch
     * always runs.
     */
    private Fragment currentFragment;

    /**
     * Holds the latest count reported through onCountChanged.
     */
    private int selectedPosition = 0;
    private boolean selectedFlag = false;

    private boolean isDanger = false;
    private SdCardSafeFragment safeFragment;
    /**
     * Used only for the initial commit in showResultFragment; switchFragment works with its own
     * transaction.
     */
    private FragmentTransaction transaction;
    private VirusResultFragment dangerFragment;

    public final String tagVirus = "tag_virus";
    public final String tagSafe = "tag_safe";
    public final String tagAd = "tag_ad";

    /**
     * Taken from the call_type extra, 0 when absent, and exposed through getCallType.
     */
    private int callType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A translucent status bar lets the colored title area extend under it on KitKat and
            // later.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.scan_result_main_layout);
        context = this;

        fragmentManager = getSupportFragmentManager();
        initViews();
        showResultFragment();
    }

    private void showResultFragment() {
        fragmentManager = getSupportFragmentManager();
        transaction= fragmentManager.beginTransaction();
        // booster_isfindvirus, false when never written, decides the fragment; initViews reads the
        // same key for the title, so the title and the fragment match.
        boolean findVirus=NQSPFManager.getInstance(this).jallaRen.getBoolean(NQSPFManager.EnumJallaRen.booster_isfindvirus,false);
        if (findVirus) {
            LogUtil2.debug("test", "----------get Virus");
            isDanger=true;
            dangerFragment= new VirusResultFragment();
            // Uses replace rather than add, so a second call swaps out whatever is in id_content
            // instead of stacking fragments on top of it.
            transaction.replace(R.id.id_content,dangerFragment);
            transaction.commit();
        } else {
            LogUtil2.debug("test", "----------get Safe");
            isDanger=false;
            safeFragment=new SdCardSafeFragment();
            transaction.replace(R.id.id_content,safeFragment);
            transaction.commit();
        }
    }

    public int getCallType()
    {
        return callType;
    }

    private void initViews() {
        if (getIntent() != null) {
            // Read before the fragment is committed, so getCallType already holds the extra when
            // the fragment starts.
            callType = getIntent().getIntExtra("call_type", 0);
            LogUtil2.debug("test", "---------------mFromIntentType scan activit=" + callType);
        }
        titleView = findViewById(R.id.activity_title);
        titleText = (TextView) findViewById(R.id.activity_name);
        boolean findVirus=NQSPFManager.getInstance(this).jallaRen.getBoolean(NQSPFManager.EnumJallaRen.booster_isfindvirus,false);
        if (findVirus) {
            titleText.setText(R.string.scanresult_danger);
            titleView.setBackgroundColor(getResources().getColor(R.color.scan_danger_title_bg_color));
        } else {
            // A safe result shows no title text, only the safe background color.
            titleText.setText("");
            titleView
                    .setBackgroundColor(getResources().getColor(
                            R.color.scan_result_safe_bg_color));
        }

        // set up back to home
        goUpLayout = (LinearLayout) findViewById(R.id.navi_go_up);
        goUpIcon = (ImageView) findViewById(R.id.ic_go_up);

        goUpIcon.setImageResource(R.drawable.result_back);
        if (goUpLayout != null) {
            goUpLayout.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  goBack();
                                              }

                                          }
            );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // goBack finishes the activity itself, and the key is still passed to the base class
            // afterwards.
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void updateResultView(boolean isFindVirus) {
        LinearLayout conentMainLayout = (LinearLayout) findViewById(R.id.layout_bg_view);
        // True hides the title and uses the safe background; false keeps the title and uses danger
        // colors when the scan came from the main screen, safe colors otherwise.
        if (isFindVirus) {
            titleView.setVisibility(View.GONE);
            conentMainLayout.setBackgroundColor(getResources().getColor(
                    R.color.scan_result_safe_bg_color));
        } else {
            titleView.setVisibility(View.VISIBLE);
            if (CommonMethod.isFromAtfMain(context)) {
                titleText.setText(R.string.scanresult_danger);
                titleView
                        .setBackgroundColor(getResources().getColor(
                                R.color.scan_danger_title_bg_color));
                conentMainLayout
                        .setBackgroundColor(getResources().getColor(
                                R.color.scan_danger_title_bg_color));
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleText.setText("");
                titleText.setVisibility(View.VISIBLE);
                findViewById(R.id.navi_go_up).setVisibility(View.VISIBLE);
                titleView
                        .setBackgroundColor(getResources().getColor(
                                R.color.scan_result_safe_bg_color));
                conentMainLayout
                        .setBackgroundColor(getResources().getColor(
                                R.color.scan_result_safe_bg_color));
            }
        }
    }

    public void goBack() {
        // When started from the main screen, the user is sent back there with caller 8 and a fade
        // animation; otherwise receivers of the sdcardreturn broadcast learn that the result
        // screen closed.
        if (CommonMethod.isFromAtfMain(context)) {
            Intent intent = new Intent(context, AtfMainActivity.class);
            intent.putExtra("caller", 8);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else {
            sendReturnBroadcast();
        }
        finish();
    }

    private void sendReturnBroadcast() {
        // A local broadcast reaches only receivers in this process that are registered with
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("com.telromex.antivirus.sdcardreturn"));
    }

    @Override
    public void onCountChanged(int count) {
        this.selectedPosition = count;

    }

    @Override
    public void onScanFinished(boolean flag) {
        this.selectedFlag = flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        System.gc();
    }

    public void switchFragment(final FragmentTransaction ft, Fragment from, Fragment to,
                               String tag) {
        // Switching to the fragment already shown does nothing.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = ft;
            // A transaction passed in by the caller is used as it is; only a newly created one
            // gets the slide-in and slide-out animations.
            if (null == transaction) {
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.fragment_slide_in_top,
                        R.anim.fragment_slide_out_buttom);
            }
            // The target is added with its tag the first time and only shown afterwards, so its
            // state survives while hidden; commitAllowingStateLoss avoids an exception when this
            // runs after the state has been saved.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.id_content, to, tag).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

}
