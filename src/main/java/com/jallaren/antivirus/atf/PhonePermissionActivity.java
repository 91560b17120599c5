/*
 * Gets the phone-state runtime permission, announcing a grant to the rest of the app with a local
 * broadcast named get_phone_permission_action. onCreate either asks at once through
 * PhonePermissionHelper or first shows a hint dialog whose buttons decide whether to ask. The
 * outcome comes back through onRequestPermissionsResult to the helper. It ends in one of the
 * PermissionsDispatcher-annotated callbacks. The showDialog flag is shared between onCreate and
 * the never-ask callback: if no hint dialog was shown, a never-ask answer opens the app details
 * settings instead of just closing.
 */
package com.jallaren.antivirus.atf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.ui.dialog.PermissionHintDialog;
import com.jallaren.antivirus.util.LogUtil2;
import com.telromex.antivirus.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PhonePermissionActivity extends BaseActivity {

    private Dialog dialog = null;
    /**
     * Set true only from the dialog's show listener and set false on the never-ask path. It is
     * volatile, and onPhonePermissionNeverAskAgain reads it to choose between opening settings and
     * finishing.
     */
    private volatile boolean showDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonMethod.hasPhoneStatePermission()) {
            PhonePermissionHelper.requestPhonePermission(this);
        } else {
            // A permission already marked never-ask skips the hint dialog. showDialog stays false,
            // so the never-ask callback sends the user to the settings screen.
            if (CommonMethod.isNeverAskPackage(Manifest.permission.READ_PHONE_STATE)) {
                showDialog = false;
                LogUtil2.log("PhonePermissionActivity", "enter isNeverAskPermissions showDialog = " + showDialog);
                PhonePermissionHelper.requestPhonePermission(this);
            } else {
                // The first listener dismisses the dialog and then asks for the permission. The
                // second shows the unauthorized toast and closes the activity without asking.
                dialog = PermissionHintDialog.createPermissionDialog(this, R.drawable.permission_antieaves_dropping, R.string.permission_phone_state,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog();
                                PhonePermissionHelper.requestPhonePermission(PhonePermissionActivity.this);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog();
                                showUnauthorizedToast();
                                finish();
                            }
                        }, 1);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        showDialog = true;
                        LogUtil2.log("PhonePermissionActivity", "enter onShow showDialog = " + showDialog);                    }
                });
                // Cancelling with back or an outside tap closes the activity, so it does not stay
                // open with nothing on screen.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LogUtil2.log("PhonePermissionActivity", "enter mDialog onCancel");
                        finish();
                    }
                });
                dialog.show();
            }
        }
    }

    private void showUnauthorizedToast() {
        showToast(getResources().getString(R.string.unauthorized_permission,
                getResources().getString(R.string.anti_eavesdropping)));
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // Dismissing before super.finish() covers every exit path, including the dialog buttons
        // and the permission callbacks, so the dialog is not left attached to a finishing
        // activity.
        dismissDialog();
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first. The helper then receives the request code and grant results to settle
        // the outcome.
        PhonePermissionHelper.handlePhonePermissionResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    void onPhonePermissionGranted() {
        // A grant clears the earlier never-ask mark, so a later visit shows the hint dialog again
        // instead of the settings route.
        CommonMethod.removeNeverAskPackage(Manifest.permission.READ_PHONE_STATE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("get_phone_permission_action"));
        finish();
    }

    @OnShowRationale(Manifest.permission.READ_PHONE_STATE)
    void showPermissionRationale(PermissionRequest request) {
        // Continues the system request straight away without showing any rationale UI.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.READ_PHONE_STATE)
    void onPhonePermissionDenied() {
        showUnauthorizedToast();
        LogUtil2.log("PhonePermissionActivity", "enter onPermissionDenied");
        finish();
    }

    @Override
    protected void onRestart() {
        // Runs whenever the activity comes back from being stopped, such as returning from the
        // settings screen. It broadcasts only if the permission is now held, but the activity
        // closes either way.
        if (CommonMethod.hasPhoneStatePermission()) {
            LogUtil2.log("PhonePermissionActivity", "enter onRestart");
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("get_phone_permission_action"));
        }
        finish();
        super.onRestart();
    }

    @OnNeverAskAgain(Manifest.permission.READ_PHONE_STATE)
    void onPhonePermissionNeverAskAgain() {
        showUnauthorizedToast();
        LogUtil2.log("PhonePermissionActivity", "enter onNeverAskAgain");
        CommonMethod.addNeverAskPackage(Manifest.permission.READ_PHONE_STATE);
        LogUtil2.log("PhonePermissionActivity", "enter onPermissionNeverAskAgain showDialog = " + showDialog);
        // The never-ask mark is recorded first, so the next onCreate takes the no-dialog path.
        if (!showDialog) {
            // Open the system screen where the permission can be granted manually
            Intent intent = CommonMethod.createAppDetailsIntent(mContext);
            PackageManager packageManager = getPackageManager();
            // Settings open only if the intent exists and some activity resolves it. The activity
            // is not finished here; onRestart closes it when the user returns.
            if (intent != null) {
                if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            finish();
        }
    }
}
