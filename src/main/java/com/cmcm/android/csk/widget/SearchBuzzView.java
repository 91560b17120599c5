/*
 * Shows trending keywords as clickable bubbles inside a flex layout. The caller first passes
 * settings through setSearchBuzzSetting, then calls loadData. loadData shows a progress bar,
 * builds a request from the settings and the configured region, hands it to the loader together
 * with this view, and schedules a timeout. a(ArrayList) turns incoming TextViews into SearchItems,
 * and applySettings rebuilds the child TextViews from them. Errors pass through a(int, String),
 * and the shared dataLoaded flag lets only the first outcome reach the listener. The public flex
 * setters are no-ops, so only the view's own super calls change the layout. The child accessors
 * hide children from callers that are not in the allowed list.
 */
package com.cmcm.android.csk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.android.csk.R;
import com.cmcm.android.csk.config.ConfigManager;
import com.cmcm.android.csk.listener.SearchBuzzListener;
import com.cmcm.android.csk.model.SearchItem;
import com.cmcm.android.csk.report.SearchTracker;
import com.cmcm.android.csk.util.BitmapUtils;
import com.cmcm.android.csk.widget.flex.FlexLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchBuzzView extends FlexLayout implements View.OnClickListener,
		com.yahoo.search.android.trending.f.a {

	private static final String TAG = SearchBuzzView.class.getSimpleName();

    /**
     * Filled in list order by a(ArrayList). Positions are numbered from 1.
     */
    private List<SearchItem> items = new ArrayList<SearchItem>() ;

    /**
     * Once true, every later measure pass in the two flex column modes rebuilds the children
     * through applySettings.
     */
    private boolean measured = false;

    /**
     * Set after children are rebuilt. The next onMeasure then resets measured, so that pass does
     * not rebuild again.
     */
    private boolean dataReady = false;

	/**
	 * Reset by loadData and set by the first success or error. Later errors and the timeout are
	 * then ignored.
	 */
	private boolean dataLoaded;
	
	private ProgressBar progressBar;

	private Drawable commercialIcon;

	private int iconColor;

	/**
	 * Copied from the first incoming TextView while it is still 0, then used for every bubble
	 * created afterwards.
	 */
	private int compoundPadding;

    private SearchBuzzSetting settings;

    private SearchBuzzListener listener;

    private com.yahoo.search.android.trending.f.b trendingLoader;

    // Only these classes may see the children of this view.
    private final String allowedCaller  = FlexLayout.class.getName() + ViewGroup.class.getName() + "android.view.ViewRootImplandroid.view.ViewGroup$ChildListForAccessibility";

	public SearchBuzzView(Context context) {
		this(context, null);
	}

	public SearchBuzzView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    /**
     * The layout is configured through super because this class turns its own flex setters into
     * no-ops.
     */
    public SearchBuzzView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setFlexWrap(1);
        super.setAlignItems(0);
        super.setAlignContent(0);
        progressBar = new ProgressBar(context);
        trendingLoader = new com.yahoo.search.android.trending.f.b();
		initLayout();
	}

	/**
	 * A non-zero appearance is applied through a theme wrapper. Otherwise the view gets an empty
	 * StateListDrawable background, which applySettings detects and replaces with colored bubbles.
	 * The URL and position tags are what onClick reads back.
	 */
	@NonNull
	private TextView createTextView(FlexLayoutParams layoutParams,
			SearchItem item, int textAppearance) {
		final TextView textView;
		if (textAppearance != 0) {
			textView = new TextView(new ContextThemeWrapper(getContext(),
					textAppearance));
		} else {
			textView = new TextView(getContext());
		}
		if (textAppearance == 0) {
			textView.setBackgroundDrawable(new StateListDrawable());
		}
		textView.setText(item.getText());
		textView.setCompoundDrawablePadding(compoundPadding);
        textView.setTag(R.id.text_click_url,item.getUrl());
        textView.setTag(R.id.text_click_postion,item.getPosition());
        textView.setLines(1);
		textView.setAllCaps(false);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setLayoutParams(layoutParams);
		textView.setOnClickListener(this);
		return textView;
	}

    /**
     * Called from the constructor and from loadData after all views are removed, so the progress
     * bar is always the first child while loading.
     */
    private void initLayout(){
        super.setFlexDirection(0);
        super.setJustifyContent(2);
        addView(progressBar);
    }

	private void applySettings() {
		Log.i(getClass().getSimpleName(), "useSettingForView()");
        if(settings == null){
            return;
        }
        // Runs before the loop so the icon is loaded, tinted and sized before any commercial item
        // uses it.
        prepareIcon();
        if (settings.getColumnsType() == SearchBuzzSetting.COLUMNS_TYPE_TWO||settings.getColumnsType() == SearchBuzzSetting.COLUMNS_TYPE_FLEX_ALIGN_LEFT) {
			super.setFlexDirection(0);
			super.setJustifyContent(0);
		} else if (settings.getColumnsType() == SearchBuzzSetting.COLUMNS_TYPE_FLEX){
            super.setFlexDirection(0);
            super.setJustifyContent(5);
        }

		SearchBuzzSetting.TextStyle[] styles = settings.getTextStyles();

		removeAllViews();
		System.gc();

		// For example, a keyword count of 8 with only 5 items builds 5 bubbles.
		final int count = Math.min(settings.getKeyWordsCount(), items.size());

		// Created once and given to every TextView built in this pass.
		final FlexLayoutParams layoutParams = new FlexLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < count; i++) {

			final TextView textView;
			final SearchItem item = items.get(i);

			if (styles != null) {
				// Styles cycle by index. With three styles, the fourth item (i = 3) uses style 0
				// again.
				final SearchBuzzSetting.TextStyle textStyle = styles[i % styles.length];
				// A null style entry skips that item entirely, so fewer bubbles than count can
				// appear.
				if (textStyle != null) {
					if (textStyle.useTextAppearance) {
						textView = createTextView(layoutParams, item,
								textStyle.textAppearance);
					} else {
						textView = createTextView(layoutParams, item, 0);
						// createTextView installed an empty StateListDrawable for appearance 0, so
						// here it is replaced with separate pressed and normal bubbles.
						if (textView.getBackground() instanceof StateListDrawable) {
							StateListDrawable stateListDrawable = new StateListDrawable();
							Drawable normal = getBubbleDrawable();
							((GradientDrawable) normal)
									.setColor(textStyle.normalColor);

							Drawable pressed = getBubbleDrawable();
							((GradientDrawable) pressed)
									.setColor(textStyle.pressedColor);

							// The pressed state must be added before the empty state set, because
							// the empty set matches every state and the first match wins.
							stateListDrawable.addState(new int[]{
									android.R.attr.state_pressed}, pressed);
							stateListDrawable.addState(new int[]{}, normal);
							textView.setBackgroundDrawable(stateListDrawable);
						} else {
							textView.setBackgroundColor(textStyle.normalColor);
						}
						textView.getBackground().invalidateSelf();
						textView.setTextColor(textStyle.textColor);
					}
				} else {
					continue;
				}
			} else {
				continue;
			}
			if (settings.getTypeface() != null) {
				textView.setTypeface(settings.getTypeface());
			}

			if (settings.getMargins() != null) {
				ViewGroup.LayoutParams lp = textView.getLayoutParams();
				if (lp instanceof FlexLayoutParams) {
					((FlexLayoutParams) lp).leftMargin = settings.getMargins()[0];
					((FlexLayoutParams) lp).topMargin = settings.getMargins()[1];
					((FlexLayoutParams) lp).rightMargin = settings.getMargins()[2];
					((FlexLayoutParams) lp).bottomMargin = settings
							.getMargins()[3];
				}
			}
			ViewGroup.LayoutParams lp = textView.getLayoutParams();
			lp.height = LayoutParams.WRAP_CONTENT;
            if(settings.getColumnsType() == SearchBuzzSetting.COLUMNS_TYPE_FLEX || settings.getColumnsType() == SearchBuzzSetting.COLUMNS_TYPE_FLEX_ALIGN_LEFT){
                lp.width = LayoutParams.WRAP_CONTENT;
            }else if(settings.getColumnsType() == SearchBuzzSetting.COLUMNS_TYPE_TWO){
                // If the view has not been measured yet, it is measured with unspecified specs so
                // a width is available.
                if (getMeasuredWidth() <= 0) {
                    ((View) this).measure(0, 0);
                }
				// The margins are doubled because there are two columns. For example, a width of
				// 720 with 20 padding per side leaves 680. With left and right margins of 10, that
				// becomes 680 - 40 = 640, and each bubble is 320 wide.
				int width = getMeasuredWidth() - getPaddingLeft()
						- getPaddingRight();
				if (lp instanceof FlexLayoutParams) {
					width -= (((FlexLayoutParams) lp).leftMargin * 2 + ((FlexLayoutParams) lp).rightMargin * 2);
				}
                lp.width = width/2;
            }
			// Commercial items show the icon at the right. Non-commercial items have compound
			// drawables cleared explicitly.
			if (item.isCommercial()) {
				textView.setCompoundDrawables(null, null, commercialIcon, null);
			} else {
				textView.setCompoundDrawables(null, null, null, null);
			}
			if (settings.getTextSize() > 0) {
				textView.setTextSize(settings.getTextSize());
			}
			if (settings.getPadding() != null) {
				textView.setPadding(settings.getPadding()[0],
						settings.getPadding()[1], settings.getPadding()[2],
						settings.getPadding()[3]);
			}
			if (settings.getGravity() != 0) {

				// Before a layout exists, only FLEX posts the gravity to run later, so other
				// column types get no gravity in this case.
				if (textView.getLayout() == null) {
					if (settings.getColumnsType() == SearchBuzzSetting.COLUMNS_TYPE_FLEX){
					    GravityTask gravityTask = new GravityTask(settings.getGravity(), textView);
                        SearchBuzzView.this.post(gravityTask);
					}
				} else {
					// In FLEX after a measure pass, gravity is first reset to NO_GRAVITY and then
					// set again.
					if (settings.getColumnsType() == SearchBuzzSetting.COLUMNS_TYPE_FLEX && measured) {
						textView.setGravity(Gravity.NO_GRAVITY);
					}
					textView.setGravity(settings.getGravity());
				}
			}
			addView(textView);
		}
	}

	/**
	 * The drawable is loaded once. It is re-tinted only when the settings color differs from the
	 * last one applied. Because iconColor starts at 0, a color of 0 is never applied. Bounds come
	 * from the settings size, or 30 by 30 if none was set.
	 */
	private void prepareIcon() {
		if (commercialIcon == null) {
			commercialIcon = getResources().getDrawable(
					R.drawable.ysbsdk_commercial_icon);
		}
		int[] size = null;
        if(settings != null){
            size = settings.getSize();
            if (commercialIcon instanceof BitmapDrawable
                    && iconColor != settings.getIconColor()) {
                iconColor = settings.getIconColor();
                // The current, possibly already tinted, bitmap is passed to
                // BitmapUtils.tintBitmap, and the result is wrapped as the new icon.
                Bitmap colorBitmap = BitmapUtils
                        .tintBitmap(((BitmapDrawable) commercialIcon)
                                .getBitmap(), iconColor);
                commercialIcon = new BitmapDrawable(getResources(), colorBitmap);
            }
        }
		if (size == null) {
			size = new int[]{30, 30};
		}
		commercialIcon.setBounds(0, 0, size[0], size[1]);
	}

	/**
	 * Posted to the view's message queue so gravity is applied after the current pass ends.
	 */
	class GravityTask implements Runnable {
		private int gravity;
		private TextView textView;

		GravityTask(int gravity, TextView textView) {
			this.gravity = gravity;
			this.textView = textView;
		}

		@Override
		public void run() {
			textView.setGravity(gravity);
		}
	}

	/**
	 * Frame 0 is this method, frame 1 is the overriding accessor, and frame 2 is its caller. The
	 * check is a substring match against the joined string, so any class name found inside it
	 * passes. Denied calls are logged.
	 */
	private boolean checkCaller(){
        StackTraceElement[] st = new Exception().getStackTrace();
        boolean  access = allowedCaller == null || allowedCaller.contains(st[2].getClassName());
        if(!access){
            Log.i(TAG, "checkInvokeClassHavePermission()  c:" + st[2].getClassName() + "  m:" + st[2].getMethodName());
        }
        return access;
    }

	/**
	 * Runs only while the bar is still attached to a SearchBuzzView, so calling it again is
	 * harmless. It also resets justify content through super.
	 */
	private void removeProgressBar() {
		if (progressBar.getParent() instanceof SearchBuzzView) {
			((SearchBuzzView) progressBar.getParent())
					.removeView(progressBar);
			super.setJustifyContent(0);
		}
	}


	/**
	 * Returns a fresh GradientDrawable on each call, so the normal and pressed states can hold
	 * different colors. The corner radius comes from dimension resources for the two rounded
	 * shapes. BUBBLE_SHAPE_NONE keeps the default corners.
	 */
	private Drawable getBubbleDrawable() {
		if (settings == null) {
			return null;
		}
		Drawable normal = new GradientDrawable();
		normal.mutate();

		if (settings.getBubbleShape() == SearchBuzzSetting.BUBBLE_SHAPE_OVAL_CORNER) {
            float cornerRadiusOval = this.getResources().getDimension(R.dimen.oval_corner_radius);
            ((GradientDrawable) normal).setCornerRadius(cornerRadiusOval);
        } else if(settings.getBubbleShape() == SearchBuzzSetting.BUBBLE_SHAPE_SMALL_ROUND_CORNER){
            float cornerRadiusOval = this.getResources().getDimension(R.dimen.small_corner_radius);
            ((GradientDrawable) normal).setCornerRadius(cornerRadiusOval);
        }
        return normal;
	}

    /**
     * Throws if no settings are set. Otherwise it clears the old children, shows the progress bar
     * and takes the listener from the settings.
     */
    public final void loadData() {
        Log.i(TAG, "loadData()");
        if (settings == null) {
            throw new IllegalStateException("Configuration must be set before loading data," +
                    "Did you forget to call the method（setSearchBuzzSetting）？");
        }
        dataLoaded = false;
        removeAllViews();
        initLayout();
        listener = settings.getListener();
        String region = ConfigManager.getInstance().getRegion(getContext());
        // An empty region reports error 300 at once and sends no request. Because dataLoaded was
        // just reset, that error reaches the listener.
        if (TextUtils.isEmpty(region)) {
            a(300, "The current country or region is not supported");
        } else {
            measured = false;
            com.yahoo.search.android.trending.e.a.a_2 request = new com.yahoo.search.android.trending.e.a.a_2(settings.getKeyword(),
                    com.yahoo.search.android.trending.d.a.DEFAULT);

            // The count is sent only when it lies between 1 and 10. The builder already limits it
            // to 6 to 10.
            if (11 > settings.getKeyWordsCount() && settings.getKeyWordsCount() > 0) {
                request.a(settings.getKeyWordsCount());
                Log.i(TAG, "loadData()  count:" + settings.getKeyWordsCount());
            }
            request.a(settings.getSource()).b(region);
            com.yahoo.search.android.trending.e.a trendingRequestBuilder = request.a();
            trendingLoader.a(getContext(), this, trendingRequestBuilder);
            // If nothing has set dataLoaded by the configured timeout, error 301 is reported.
            postDelayed(new ResponseTimeoutTask(),
                    ConfigManager.getInstance().getTimeout(getContext()));
        }
    }

    @Override
    public final void a(ArrayList<TextView> trendingViewList) {
        if (trendingViewList != null && !trendingViewList.isEmpty()) {
			removeProgressBar();
			dataLoaded = true;
            items.clear();
			Log.i(TAG, "onTrendingViewReady()   size:" + trendingViewList.size());
            int i = 1;
            for(TextView v:trendingViewList){
                URLSpan[] urls = v.getUrls();
                Drawable[] drawables = v.getCompoundDrawables();
                if (compoundPadding == 0) {
                    compoundPadding = v.getCompoundDrawablePadding();
                }
                // Uses each view's first URL span. The item counts as commercial when the view has
                // a right compound drawable (index 2).
                SearchItem searchItem = new SearchItem(urls[0].getURL(),drawables[2] != null,v.getText(),i++);
                items.add(searchItem);
            }
			Log.i(TAG, "onTrendingViewReady()  use");
			applySettings();
            SearchTracker.getInstance().reportShow(getContext(), settings.getKeyword(), settings.getSource());
            // Makes the next onMeasure reset measured, so the rebuild just done is not repeated on
            // that pass.
            this.dataReady = true;
			if (listener != null) {
				listener.onSearchBuzzViewReady();
			}
		} else {
			// A null or empty list is reported as error 302.
			a(302, "null key word return!");
		}
	}

    /**
     * Returns null to callers that are not allowed.
     */
    @Override
    public final View getChildAt(int index) {
        return checkCaller() ? super.getChildAt(index) : null;
    }

    @Override
    public int getChildCount() {
        return  checkCaller() ? super.getChildCount(): 0;
    }

    @Override
    public final View getFocusedChild() {
        return checkCaller() ? super.getFocusedChild() : null;
    }

    @Override
    public final void a(int ErrorCode, String msg) {
		// Only the first outcome after loadData is reported. Later errors are dropped silently.
		if (!dataLoaded) {
			removeProgressBar();
			dataLoaded = true;
			if (listener != null) {
				listener.onSearchBuzzViewError(ErrorCode, msg);
			}

			Log.i(getClass().getSimpleName(), "errorCode - " + ErrorCode + ":"
					+ msg);
		}
	}

    @Override
    public final void onClick(View v) {
        // Views without a String URL tag are ignored. The position tag was stored as the item's
        // int position and is read back as an Integer.
        Object o = v.getTag(R.id.text_click_url);
        if ((!(o instanceof String)) || (!(v instanceof TextView))) {
            return;
        }
        String url = (String) o;
        SearchTracker.getInstance().reportClick(getContext(), settings.getKeyword(), settings.getSource(), ((TextView) v).getText().toString(), (Integer) v.getTag(R.id.text_click_postion));
        if (listener != null) {
            listener.onSearchBuzzViewClicked(url);
        }
    }

    /**
     * Posted by loadData. It reports a timeout only if no result or error has arrived.
     */
    private class ResponseTimeoutTask implements Runnable {

		@Override
		public void run() {
			if (!dataLoaded) {
				a(301, "response timeout!");
			}
		}
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.dataReady) {
            measured = false;
            this.dataReady = false;
        }
        if (measured) {
            if (settings != null) {
                int columnsType = settings.getColumnsType();
                if (columnsType == SearchBuzzSetting.COLUMNS_TYPE_FLEX || columnsType == SearchBuzzSetting.COLUMNS_TYPE_FLEX_ALIGN_LEFT) {
                    applySettings();
                }
            }
        } else {
            measured = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	/**
	 * These five flex setters ignore outside calls. The class changes its layout only through
	 * super.
	 */
	@Override
	public final void setJustifyContent(int justifyContent) {

	}

	@Override
	public final void setFlexDirection(int flexDirection) {

	}

	@Override
	public final void setFlexWrap(int flexWrap) {

	}

	@Override
	public final void setAlignItems(int alignItems) {

	}

	@Override
	public final void setAlignContent(int alignContent) {
	}


    /**
     * If items are already loaded, the new settings are applied right away. Otherwise they wait
     * for loadData. A null setting keeps the current children, and loadData would then throw.
     */
    public final void setSearchBuzzSetting(SearchBuzzSetting setting) {
        this.settings = setting;
        if(!items.isEmpty() && this.settings != null){
            applySettings();
            dataReady = true;
        }
    }
}
