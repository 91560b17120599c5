/*
 * A RelativeLayout that handles its own pressed look. It splits a StateListDrawable background
 * into a normal drawable (state 0) and a pressed drawable (state 1), and swaps between them on
 * touch events. The drawable comes from a styled attribute in the constructors or from
 * setBackgroundResource. setEnabled keeps a local flag that turns the swapping off.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.RemotableViewMethod;
import android.widget.RelativeLayout;

import com.telromex.antivirus.R;

public class AlphaRelativeLayout extends RelativeLayout {
	
	/**
	 * This alpha is applied to the pressed drawable before it is shown. Nothing in this class
	 * changes it from 255, which is fully opaque.
	 */
	private int alpha = 255;
	private Drawable normalBackground;
	private Drawable pressedBackground;
	private boolean enabled = true;

	public AlphaRelativeLayout(Context context) {
		super(context);
	}
	
	public AlphaRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The two-argument constructor reads the drawable at index 0 directly, while the
		// three-argument constructor reads a resource id and loads it only when that id is
		// positive.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.error_thread_background_attr);
		Drawable background = a.getDrawable(0);
		if (background != null) setStateBackground(background);
		a.recycle();
	}
	
	public AlphaRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.error_thread_background_attr);
		int rId = a.getResourceId(0, 0);
		if (rId > 0) {
			setStateBackground(getResources().getDrawable(rId));
		}
		a.recycle();
	}
	
	/**
	 * Does nothing unless the drawable is a StateListDrawable with at least two states. In any
	 * other case the earlier normal and pressed drawables stay as they were.
	 */
	public void setStateBackground(Drawable background)
	{
        if (background != null && background instanceof StateListDrawable)
        {
        	StateListDrawable selector = (StateListDrawable)background;
        	if (selector.getStateCount() > 1) {
        		normalBackground = selector.getStateDrawable(0);
        		if (normalBackground != null) setBackgroundDrawable(normalBackground);
        		pressedBackground = selector.getStateDrawable(1);
        	}
        }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, the event is not consumed and super.onTouchEvent is skipped, so no click
		// or long press fires.
		if (!enabled)
			return false;
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (pressedBackground != null) {
				pressedBackground.setAlpha(alpha);
				setBackgroundDrawable(pressedBackground);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (normalBackground != null) {
				pressedBackground.setAlpha(alpha);
				setBackgroundDrawable(normalBackground);
			}
			break;
		}
		return super.onTouchEvent(event);
	}
	
	
	
	@Override
	public void setBackgroundResource(int resid) {
		// super first installs the whole drawable. setStateBackground then replaces it with the
		// state-0 drawable when the resource is a state list.
		super.setBackgroundResource(resid);
		if (resid != 0)
			setStateBackground(getResources().getDrawable(resid));
	}

	@Override
	@RemotableViewMethod
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
	}

}
