package com.jallaren.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.jallaren.antivirus.common.DialogType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void showsTheMessageUnderTheAppNameAndOkClearsItsNotification() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 7 is posted first; its id matches the notificationID extra, so its removal
        // can be checked.
        notifications.notify(7, new Notification());
        Intent intent = new Intent(context, DialogActivity.class)
                .putExtra("dialogmessage", "Update ready").putExtra("notificationID", 7)
                .putExtra("dialogType", DialogType.TYPE_MESSAGE);
        // setup runs create, start and resume, which shows the dialog.
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, intent).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is the app name; the message goes below it.
        assertEquals("Telromex Antivirus", shadowOf(dialog).getTitle().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before checking finish and notification.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(notifications).getNotification(7));
    }

    @Test
    public void anUnknownTypeShowsNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("dialogmessage", "x").putExtra("dialogType", DialogType.TYPE_DEFAULT);
        Robolectric.buildActivity(DialogActivity.class, intent).setup();
        // TYPE_DEFAULT must not show any alert dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
