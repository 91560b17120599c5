/*
 * A CurveGridView whose resetState does nothing. It reports each touch event to an optional touch
 * listener before the normal touch handling runs. On every item click it sets the static
 * MySwipeMainLayout.isClicked flag before the click is handled.
 */
package com.elvodex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qualalix.classeditor.domain.ReplaceClass;
import com.jallaren.antivirus.ui.MySwipeMainLayout;

@ReplaceClass("SwipeSDK-v1.0.2-release")
public class FavoriteCurveGridView extends CurveGridView {
	private TouchListener touchListener;
	
	@Override
	protected void resetState() {

	}
	
	public FavoriteCurveGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FavoriteCurveGridView(Context context) {
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.touchListener != null) {
            this.touchListener.onTouch();
        }
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean performItemClick(View view, int position, long id) {
		// The flag is set before super, so it is already true while the item click is dispatched.
		MySwipeMainLayout.isClicked = true;
		return super.performItemClick(view, position, id);
	}
}
