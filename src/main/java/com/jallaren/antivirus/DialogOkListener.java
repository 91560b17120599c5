package com.jallaren.antivirus;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Closes a DialogActivity message: clears the notification it came from (id 0 = none) and
 * finishes the screen.
 */
public class DialogOkListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final int notificationId;

    public DialogOkListener(Activity activity, int notificationId) {
        this.activity = activity;
        this.notificationId = notificationId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (notificationId != 0) {
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        }
        // Dismissed before finish so the dialog does not outlive its activity.
        dialog.dismiss();
        // which is ignored: any button ends the screen.
        activity.finish();
    }
}
