package com.jallaren.antivirus.ad.baike.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cmcm.android.csk.widget.flex.FlexLayout;
import com.telromex.antivirus.R;

import java.util.List;

/**
 * Shows Tags as chips that wrap onto new rows. A resource id of -1 leaves the chip's text colour
 * or background at the default.
 */
public class TagListView extends FlexLayout {

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(1);
    }

    /** Adds a chip for each tag, after the chips already shown. */
    public void setTags(List<Tag> tags) {
        // A null list throws; calling again appends, so duplicates are possible.
        for (Tag tag : tags) {
            TextView chip = new TextView(getContext());
            chip.setText(tag.getTitle());
            chip.setSingleLine(true);
            if (tag.getTagViewTextColorResId() != -1) {
                chip.setTextColor(getResources().getColor(tag.getTagViewTextColorResId()));
            }
            if (tag.getBackgroundResId() != -1) {
                chip.setBackgroundResource(tag.getBackgroundResId());
            }
            int space = getResources().getDimensionPixelSize(R.dimen.nq_margin_6dip);
            // Horizontal padding is twice the vertical; the margins only on the right and bottom
            // space chips and rows.
            chip.setPadding(space * 2, space, space * 2, space);
            FlexLayoutParams params = new FlexLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, space, space);
            // The Tag is stored on the chip so removeTag can find it by tag.
            chip.setTag(tag);
            addView(chip, params);
        }
    }

    public void removeTag(Tag tag) {
        // findViewWithTag returns the first match, so a Tag added twice needs two removals.
        View chip = findViewWithTag(tag);
        if (chip != null) {
            removeView(chip);
        }
    }
}
