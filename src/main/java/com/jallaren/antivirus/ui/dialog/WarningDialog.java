package com.jallaren.antivirus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** A dialog showing the given layout; the caller wires its buttons. */
public class WarningDialog extends Dialog {

    public WarningDialog(Context context, int layoutId) {
        super(context);
        // Must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }
}
