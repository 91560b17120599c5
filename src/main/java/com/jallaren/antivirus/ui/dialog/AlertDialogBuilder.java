package com.jallaren.antivirus.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert dialog builder whose negative button needs no label: it shows the system's Cancel.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
        // Uses the framework's localized Cancel text and returns this subclass so calls can be
        // chained.
        setNegativeButton(android.R.string.cancel, listener);
        return this;
    }
}
