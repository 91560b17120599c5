package com.calsalin.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row holding one view per item of a list adapter, in equal widths.
 */
public class MyHorizontalListView extends LinearLayout {

    public MyHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setListAdapter(ListAdapter adapter) {
        // Drops the old children, so repeated calls replace the row instead of extending it.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Width 0 with weight 1 gives equal shares: four items get a quarter each. A null
            // convertView means a new view for every item.
            addView(adapter.getView(i, null, this), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
