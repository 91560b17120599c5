package com.jallaren.antivirus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.telromex.antivirus.R;

/**
 * Tells the user the call reminder is on; closes with its button.
 */
public class HintDialog extends Dialog {

    public HintDialog(Context context, int theme) {
        super(context, theme);
        // Must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atf_hint_dialog);
        findViewById(R.id.hint_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides back or a tap outside, this is the only way to close the dialog.
                dismiss();
            }
        });
    }
}
