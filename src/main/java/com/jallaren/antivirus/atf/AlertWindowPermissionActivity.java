/*
 * Asks for the overlay permission for charging boost or swipe. When the permission is missing it
 * first shows a hint dialog whose icon and text depend on the FROM_WHERE extra; accepting hands
 * off to AlertWindowPermissionHelper, and declining shows a toast and closes. A grant is announced
 * with a local broadcast, which ATFSettingsActivity's receiver listens for, and the activity then
 * finishes. The annotated methods are callbacks PermissionsDispatcher invokes for the
 * SYSTEM_ALERT_WINDOW request.
 */
package com.jallaren.antivirus.atf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.ui.dialog.PermissionHintDialog;
import com.jallaren.antivirus.util.HandlerUtil;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AlertWindowPermissionActivity extends BaseActivity {
    /**
     * Set when the dialog appears; it is only logged here.
     */
    private volatile boolean dialogShowing;
    private Dialog permissionDialog = null;
    private int permissionIconRes;
    private int permissionTitleRes;
    /**
     * Stays 0 when onCreate finds the permission already held, so showUnauthorizedToast shows
     * nothing in that case.
     */
    private int settingTitleRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the permission already held, the hint dialog is skipped and the helper is called at
        // once.
        if (CommonMethod.hasOverlayPermission()) {
            AlertWindowPermissionHelper.requestOverlayPermission(this);
        } else {
            String value = null;
            Intent intent = getIntent();
            if (intent != null) {
                value = intent.getStringExtra("FROM_WHERE");
            }
            // A missing extra defaults to the charging screen texts, and any value other than
            // FROM_SWIPE uses them too.
            if (value == null) {
                value = "FROM_CHARGING_SCREEN";
            }
            if ("FROM_SWIPE".equals(value)) {
                permissionIconRes = R.drawable.permission_swipe;
                permissionTitleRes = R.string.permission_swipe;
                settingTitleRes = R.string.setting_swipe;
            } else {
                permissionIconRes = R.drawable.permission_battery;
                permissionTitleRes = R.string.permission_charge_screen;
                settingTitleRes = R.string.charging_boost_setting;
            }
            permissionDialog = PermissionHintDialog.createPermissionDialog(this, permissionIconRes, permissionTitleRes, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissPermissionDialog();
                    AlertWindowPermissionHelper.requestOverlayPermission(AlertWindowPermissionActivity.this);
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissPermissionDialog();
                    showUnauthorizedToast();
                    finish();
                }
            }, -1);
            permissionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    dialogShowing = true;
                    LogUtil2.debug("AlertWindowPermissionActivity", "enter onShow showDialog = " + dialogShowing);
                }
            });
            // Back or cancel closes the activity as well, so it is not left open behind a closed
            // dialog.
            permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            permissionDialog.show();
            LogUtil2.debug("AlertWindowPermissionActivity", "enter noPermission showDialog = " + dialogShowing);
        }
    }

    private void showUnauthorizedToast() {
        if (settingTitleRes != 0) {
            String title = getResources().getString(settingTitleRes);
            String tipString = getResources().getString(R.string.unauthorized_permission, title);
            showToast(tipString);
        }
    }

    private void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog before finishing so its window is not left attached to a finished
     * activity.
     */
    @Override
    public void finish() {
        dismissPermissionDialog();
        super.finish();
    }

    /**
     * Coming back after being stopped, as when the user leaves for the system settings screen and
     * returns, closes the activity; the result itself goes through onActivityResult.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    @NeedsPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
    void onAlertWindowPermissionGranted() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("get_alert_window_permission_action"));
        finish();
    }

    /**
     * Passes the request code to the helper, which decides whether the overlay request succeeded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AlertWindowPermissionHelper.handleOverlayPermissionResult(this, requestCode);
    }

    @OnShowRationale(Manifest.permission.SYSTEM_ALERT_WINDOW)
    void continueAfterRationale(final PermissionRequest request) {
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.SYSTEM_ALERT_WINDOW)
    void onAlertWindowPermissionDenied() {
        showUnauthorizedToast();
    }

    /**
     * Re-checks after 200 ms and shows the toast only if the permission is still missing.
     */
    @OnNeverAskAgain(Manifest.permission.SYSTEM_ALERT_WINDOW)
    void onAlertWindowNeverAskAgain() {
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!CommonMethod.hasOverlayPermission()) {
                    showUnauthorizedToast();
                }
            }
        }, 200);
    }
}
