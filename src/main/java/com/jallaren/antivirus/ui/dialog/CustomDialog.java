package com.jallaren.antivirus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telromex.antivirus.R;

/**
 * Prompt dialog: title, text and one or two buttons. A button closes the dialog after calling
 * its listener.
 */
public class CustomDialog extends Dialog {
	private final View contentLayout;
	private final View buttonLayout;
	private final TextView contentText;
	private final Button confirmButton;
	private final Button cancelButton;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;

	public CustomDialog(Context context, String title, String content, String confirm) {
		// The single-button form: the cancel button is hidden and the dialog is cancelable.
		this(context, title, content, confirm, null, true);
	}

	public CustomDialog(Context context, String title, String content, String confirm, String cancel,
			boolean cancelable) {
		super(context);
		// Must come before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atf_custom_dialog);
		setCancelable(cancelable);
		((TextView) findViewById(R.id.custom_dialog_title)).setText(title);
		contentLayout = findViewById(R.id.custom_dialog_content_layout);
		buttonLayout = findViewById(R.id.custom_dialog_buttons);
		contentText = (TextView) findViewById(R.id.custom_dialog_content);
		contentText.setText(content);
		confirmButton = (Button) findViewById(R.id.custom_dialog_confirm);
		confirmButton.setText(confirm);
		cancelButton = (Button) findViewById(R.id.custom_dialog_cancel);
		// With a null label the cancel button is hidden, so cancelListener never fires.
		if (cancel == null) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setText(cancel);
		}
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the listener runs, so the listener cannot keep the dialog open.
				dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
	}

	public void setConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelListener = listener;
	}

	/**
	 * Exposed so callers can restyle or hide the parts.
	 */
	public View getButtonLayout() {
		return buttonLayout;
	}

	public View getContentLayout() {
		return contentLayout;
	}

	public void setContentHtml(String html) {
		// The parsed markup replaces the plain content set in the constructor.
		contentText.setText(Html.fromHtml(html));
	}
}
