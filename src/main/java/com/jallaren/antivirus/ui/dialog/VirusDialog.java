package com.jallaren.antivirus.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.antivirus.R;

/**
 * A two-button dialog. The left button closes the dialog unless a listener is set; the right one
 * does what its listener says.
 */
public class VirusDialog extends Dialog {
    private final Button leftButton;
    private final Button rightButton;

    /** A plain message dialog; the last flag makes no difference to it. */
    public VirusDialog(Context context, String title, String content, String leftText, String rightText,
                       boolean unused) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scan_virus_dialog);
        ((TextView) findViewById(R.id.virus_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.virus_dialog_desc)).setText(content);
        leftButton = (Button) findViewById(R.id.virus_dialog_left);
        // The right button has no default action; a tap does nothing until setRightButtonListener.
        rightButton = (Button) findViewById(R.id.virus_dialog_right);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        // The default close action; setLeftButtonListener replaces it, so that listener must
        // dismiss if needed.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Threat details are hidden for a plain message; the detail constructor turns them back
        // on.
        findViewById(R.id.virus_dialog_icon).setVisibility(View.GONE);
        findViewById(R.id.virus_dialog_name).setVisibility(View.GONE);
        findViewById(R.id.virus_dialog_category).setVisibility(View.GONE);
    }

    /** The details of one threat: its app or file, category, virus name and description. */
    public VirusDialog(Activity activity, Context context, int cloudSecurity, int resultType, int type,
                       boolean isRisk, String programName, String title, String fullPath, String category,
                       String leftText, String rightText, Drawable icon, String virusName, String desc,
                       String packageName, String from) {
        // A null description becomes empty, and "&bull; " markers are stripped.
        this(activity, title, desc == null ? "" : desc.replace("&bull; ", ""), leftText, rightText, false);
        ImageView iconView = (ImageView) findViewById(R.id.virus_dialog_icon);
        iconView.setVisibility(View.VISIBLE);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
        TextView nameView = (TextView) findViewById(R.id.virus_dialog_name);
        nameView.setVisibility(View.VISIBLE);
        // Falls back to the path when there is no program name.
        nameView.setText(TextUtils.isEmpty(programName) ? fullPath : programName);
        TextView categoryView = (TextView) findViewById(R.id.virus_dialog_category);
        categoryView.setVisibility(View.VISIBLE);
        // When a virus name is present, it goes on a second line under the category.
        categoryView.setText(TextUtils.isEmpty(virusName) ? category : category + "\n" + virusName);
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
