package com.jallaren.antivirus.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.antivirus.R;

/**
 * Explains why a permission is asked before the system dialog: icon, text, allow and deny.
 */
public class PermissionHintDialog {

    /**
     * @param focusedButton DialogInterface.BUTTON_POSITIVE to focus the allow button
     */
    public static Dialog createPermissionDialog(Activity activity, int iconRes, int titleRes,
            View.OnClickListener allowListener, View.OnClickListener denyListener, int focusedButton) {
        Dialog dialog = new Dialog(activity);
        // Must precede setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.atf_permission_hint);
        ((ImageView) dialog.findViewById(R.id.permission_icon)).setImageResource(iconRes);
        ((TextView) dialog.findViewById(R.id.permission_title)).setText(titleRes);
        Button allow = (Button) dialog.findViewById(R.id.permission_allow);
        // Neither listener closes the dialog; the caller must dismiss it.
        allow.setOnClickListener(allowListener);
        dialog.findViewById(R.id.permission_deny).setOnClickListener(denyListener);
        // Any other value leaves the focus where the layout puts it.
        if (focusedButton == DialogInterface.BUTTON_POSITIVE) {
            allow.requestFocus();
        }
        return dialog;
    }
}
