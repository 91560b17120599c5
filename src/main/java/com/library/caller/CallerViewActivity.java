package com.library.caller;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.ad.AdManager;
import com.library.caller.calllog.CallLogQueryHandler;
import com.library.caller.job.AdPreloadScheduler;
import com.library.caller.utils.DebugLog;
import com.telromex.antivirus.R;

/**
 * The after-call screen: the summary of the call that just ended and the caller ad.
 */
public class CallerViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallerInfo info = getIntent().getParcelableExtra("call_info");
        // Without call info there is nothing to show, so the screen closes.
        if (info == null) {
            finish();
            return;
        }
        setContentView(R.layout.caller_view);

        // Opened after the show delay, so the system has written the call to the call log.
        CallerInfo logInfo = CallLogQueryHandler.queryCallLog(info.number);
        if (logInfo != null) {
            // Call log values take the place of those in the intent.
            logInfo.copyTo(info);
        }
        if (TextUtils.isEmpty(info.contactName)) {
            // The contacts are asked only when the call log gave no name.
            info.contactName = CallLogQueryHandler.queryContactInfo(info.number).contactName;
        }
        // The duration is in milliseconds, shown as seconds, e.g. 125000 becomes 2:05.
        DebugLog.debug(info);

        ((TextView) findViewById(R.id.caller_name)).setText(info.contactName);
        ((TextView) findViewById(R.id.caller_number)).setText(info.number);
        ((TextView) findViewById(R.id.caller_call_type)).setText(
                info.callType == CallType.OUT ? R.string.caller_call_out : R.string.caller_call_in);
        ((TextView) findViewById(R.id.caller_date)).setText(info.dateText);
        ((TextView) findViewById(R.id.caller_duration)).setText(getString(R.string.caller_duration,
                DateUtils.formatElapsedTime(info.duration / 1000)));
        // Null counts as not spam.
        findViewById(R.id.caller_spam).setVisibility(Boolean.TRUE.equals(info.spamFlag) ? View.VISIBLE : View.GONE);

        // The preloaded caller ad, else a fresh load; the screen being up stops preload retries.
        new AdManager(CallerManager.callerTag).attachTo((ViewGroup) findViewById(R.id.caller_ad_container));
        // Marked after the ad is attached.
        AdPreloadScheduler.setAdDisplayed();
    }
}
