package com.jallaren.antivirus.ui.dialog;

import android.app.Activity;

public class DialogFactory {

    /**
     * The builder is bound to this activity; the caller shows the dialog.
     */
    public static AlertDialogBuilder createBuilder(Activity activity) {
        return new AlertDialogBuilder(activity);
    }
}
