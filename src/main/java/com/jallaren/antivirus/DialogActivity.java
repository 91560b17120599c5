/*
 * A title-less activity that shows one alert dialog built from intent extras. The dialog has a
 * title, a message rendered as HTML in a WebView, and OK and Cancel listeners that receive the
 * notification id. The WebView is released in onDestroy.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.jallaren.antivirus.common.DialogType;
import com.jallaren.antivirus.ui.dialog.AlertDialogBuilder;
import com.jallaren.antivirus.ui.dialog.DialogFactory;
import com.jallaren.antivirus.util.StatisticsUtils;

public class DialogActivity extends Activity {

  Context appContext;
  private WebView webView;

  private void clearWebView() {
    if (webView == null) return;

    webView.setVisibility(View.GONE);
    webView.removeAllViews();
    webView.destroy();
    webView = null;
  }

  private void showDialog(String title, String msg, final int iNotificationID) {
    webView = new WebView(DialogActivity.this);
    webView.getSettings().setDefaultTextEncodingName("utf-8");
    webView.setBackgroundColor(Color.WHITE);
    // The message is inserted as-is into the HTML. If the dialogmessage extra is missing,
    // String.format prints the text null.
    String data = String.format("<span style=\"color: #000000\"><br />%s<br /></span>", msg);
    webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

    AlertDialogBuilder dialogBuilder = DialogFactory.createBuilder(DialogActivity.this);
    dialogBuilder.setTitle(title);
    dialogBuilder.setView(webView);
    // Both button listeners get this activity and the notification id from the intent, which
    // defaults to 0.
    dialogBuilder.setPositiveButton(2131296262, new DialogOkListener(this, iNotificationID));
    dialogBuilder.setNegativeButton(new DialogCancelListener(this, iNotificationID));
    dialogBuilder.create().show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    appContext = getApplicationContext();
    Intent i = getIntent();

    StatisticsUtils.recordIntent(this, i);
    String title = i.getStringExtra("dialogtitle");
    title = (title == null || title.length() == 0) ? getString(2131296256) : title;
    String msg = i.getStringExtra("dialogmessage");
    int iNotID = i.getIntExtra("notificationID", 0);
    int iDialogType = i.getIntExtra("dialogType", DialogType.TYPE_DEFAULT);
    // Only the message and notice types show a dialog, and both show the same one. Any other
    // dialogType leaves the activity open with no dialog.
    if (iDialogType == DialogType.TYPE_MESSAGE) {
      showDialog(title, msg, iNotID);
    } else if (iDialogType == DialogType.TYPE_NOTICE) {
      showDialog(title, msg, iNotID);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The null guard in clearWebView makes this call do nothing when no dialog was created.
    clearWebView();
  }
}
