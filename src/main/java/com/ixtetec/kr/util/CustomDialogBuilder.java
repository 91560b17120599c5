package com.ixtetec.kr.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * Builds the untitled dialog around the kr views (upgrade and piracy dialogs); the caller sets
 * whether it can be cancelled and shows it.
 */
public class CustomDialogBuilder {

    public static Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            // Transparent, so the view's own background and shape show instead of the dialog
            // frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
