package com.jallaren.antivirus.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jallaren.antivirus.BaseActivity;
import com.telromex.antivirus.R;

/**
 * Screen with a title bar (back button and title) above a body that the subclass fills in
 * initContent. The title area (vCustomTitle) reaches up under the translucent status bar and holds
 * the bar itself (toolbar). BaseActivity wires the back button (navi_go_up) to onClickNaviUp.
 */
public abstract class BaseBackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected View vCustomTitle;
    protected View toolbar;
    protected ImageView MCCBackIcon;
    protected FrameLayout contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold every id below; the body and back icon are cast, so they must be a
        // FrameLayout and an ImageView.
        setContentView(R.layout.detect_back_activity);
        vCustomTitle = findViewById(R.id.detect_custom_title);
        toolbar = findViewById(R.id.detect_toolbar);
        MCCBackIcon = (ImageView) findViewById(R.id.detect_back_icon);
        contentView = (FrameLayout) findViewById(R.id.detect_content);
        ((TextView) findViewById(R.id.detect_title)).setText(getTitleText());
        Drawable background = getBackgroundDrawable();
        // Left untouched when null, so the theme's background stays.
        if (background != null) {
            getWindow().setBackgroundDrawable(background);
        }
        // Called last, so the subclass finds every view field and the title already set.
        initContent(contentView);
    }

    /** Fills the body below the title bar. */
    protected abstract void initContent(FrameLayout content);

    /** The title bar's text; the activity's label unless a subclass names another. */
    protected String getTitleText() {
        return String.valueOf(getTitle());
    }

    /** The window background, or null to keep the theme's. */
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    /** Clicks of views that a subclass hands this activity as their listener; none by default. */
    @Override
    public void onClick(View v) {
    }

    protected void setBackgroundColorRes(View view, int colorRes) {
        view.setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }

    protected void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    protected void postToMain(Runnable task) {
        mainHandler.post(task);
    }

    protected void postToMainDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    protected void removeFromMain(Runnable task) {
        // Removes only pending posts of this same Runnable instance; one already running is not
        // stopped.
        mainHandler.removeCallbacks(task);
    }
}
