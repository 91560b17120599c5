package com.jallaren.antivirus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.telromex.antivirus.R;

/**
 * Asks to withdraw the licence agreement; agreeing again then goes through the start page.
 */
public class LicenseDialog extends Dialog {

    public LicenseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atf_license_dialog);
    }

    /**
     * The view is looked up in the layout set above. The dialog does not close on its own, so the
     * listener must dismiss it.
     */
    public void setPositiveClickListener(View.OnClickListener listener) {
        findViewById(R.id.license_dialog_positive).setOnClickListener(listener);
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        findViewById(R.id.license_dialog_negative).setOnClickListener(listener);
    }
}
