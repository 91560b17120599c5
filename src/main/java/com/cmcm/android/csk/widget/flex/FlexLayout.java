package com.cmcm.android.csk.widget.flex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in rows, left to right, wrapping to a new row when flexWrap is 1 and a
 * child no longer fits. justifyContent places each row's children: 0 start, 1 end, 2 center,
 * 3 space between, 4 space around, 5 space evenly. Rows are stacked from the top.
 */
public class FlexLayout extends ViewGroup {

    private int flexWrap;
    private int justifyContent;

    /** Each row: index of its first child, index after its last child, width, height. */
    private final List<int[]> rows = new ArrayList<int[]>();

    public FlexLayout(Context context) {
        this(context, null);
    }

    public FlexLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    public void setFlexDirection(int flexDirection) {
        // Only rows (0) are laid out.
    }

    public void setAlignItems(int alignItems) {
        // Children are aligned at the top of their row.
    }

    public void setAlignContent(int alignContent) {
        // Rows are stacked from the top.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width nothing wraps, and all children share one row.
        int maxRowWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        rows.clear();
        int[] row = null;
        int width = 0;
        int height = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Margins are subtracted from the space offered to the child; the cast below holds
            // because only FlexLayoutParams pass checkLayoutParams.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // row[2] > 0 puts a child wider than the row on its own row instead of after an empty
            // one. Example: limit 300, row at 250, child 80: 330 > 300 starts a new row.
            if (row == null || (flexWrap == 1 && row[2] > 0 && row[2] + childWidth > maxRowWidth)) {
                // The index range can enclose GONE children; onLayout skips them again.
                row = new int[]{i, i, 0, 0};
                rows.add(row);
            }
            // End index is exclusive.
            row[1] = i + 1;
            row[2] += childWidth;
            row[3] = Math.max(row[3], childHeight);
        }
        for (int[] r : rows) {
            width = Math.max(width, r[2]);
            height += r[3];
        }
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the rows from the last onMeasure, so the children must not change between measure
        // and layout.
        int top = getPaddingTop();
        int available = r - l - getPaddingLeft() - getPaddingRight();
        for (int[] row : rows) {
            int shown = 0;
            for (int i = row[0]; i < row[1]; i++) {
                if (getChildAt(i).getVisibility() != View.GONE) {
                    shown++;
                }
            }
            // Clamped to 0 so an overflowing row still starts at the left padding.
            float free = Math.max(0, available - row[2]);
            float start = 0;
            float gap = 0;
            if (justifyContent == 1) {
                start = free;
            } else if (justifyContent == 2) {
                start = free / 2;
            } else if (justifyContent == 3 && shown > 1) {
                gap = free / (shown - 1);
            } else if (justifyContent == 4) {
                // A row always holds a visible child, so shown is at least 1. Example: free 120, 3
                // children gives gap 40 and start 20.
                gap = free / shown;
                start = gap / 2;
            } else if (justifyContent == 5) {
                // Example: free 120, 3 children gives gap 30 and start 30.
                gap = free / (shown + 1);
                start = gap;
            }
            float left = getPaddingLeft() + start;
            for (int i = row[0]; i < row[1]; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Rounded per child from a float running total, so fractional gaps do not add up
                // to drift.
                int childLeft = Math.round(left) + lp.leftMargin;
                int childTop = top + lp.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + gap;
            }
            // Each row is as tall as its tallest child, margins included.
            top += row[3];
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Guarantees the MarginLayoutParams casts in measure and layout.
        return p instanceof FlexLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new FlexLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlexLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Keeps the margins when the source has them.
        return p instanceof MarginLayoutParams ? new FlexLayoutParams((MarginLayoutParams) p) : new FlexLayoutParams(p);
    }

    public static class FlexLayoutParams extends MarginLayoutParams {

        public FlexLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlexLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FlexLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public FlexLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
