package com.jallaren.antivirus;

import android.app.Activity;

/** Cancel closes the message the same way OK does. */
public class DialogCancelListener extends DialogOkListener {

    public DialogCancelListener(Activity activity, int notificationId) {
        // A notificationId of 0 means no notification is cancelled.
        super(activity, notificationId);
    }
}
