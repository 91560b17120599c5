/*
 * A CurveGridView whose resetState does nothing. On every item click it sets the static
 * MySwipeMainLayout.isClicked flag before the normal click handling runs.
 */
package com.elvodex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qualalix.classeditor.domain.ReplaceClass;
import com.jallaren.antivirus.ui.MySwipeMainLayout;

@ReplaceClass("SwipeSDK-v1.0.2-release")
public class RecentCurveGridView extends CurveGridView {
	
	@Override
	protected void resetState() {

	}
	
	public RecentCurveGridView(Context context, AttributeSet atttrs) {
		super(context, atttrs);
	}

	public RecentCurveGridView(Context context) {
		super(context);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		MySwipeMainLayout.isClicked = true;
		return super.performItemClick(view, position, id);
	}
}
