/*
 * Holds the display and request options for the keyword view: column layout, bubble shape, text
 * styles, margins, padding, icon tint and size, text size and keyword count, plus the keyword,
 * source and listener fixed at creation. Instances can only be made through the nested Builder.
 * Its constructor creates the settings object, and each setter writes straight into that object.
 * build() hands back the same object, so later builder calls still change an instance that has
 * already been built. TextStyle describes one bubble look, given either as a style resource or as
 * three colors.
 */
package com.cmcm.android.csk.widget;

import android.graphics.Typeface;
import androidx.annotation.ColorInt;
import androidx.annotation.StyleRes;
import android.view.Gravity;

import com.cmcm.android.csk.listener.SearchBuzzListener;

import java.io.Serializable;

public class SearchBuzzSetting implements Serializable {

    public static final int COLUMNS_TYPE_TWO = 2;

    public static final int COLUMNS_TYPE_FLEX = 3;

    public static final int COLUMNS_TYPE_FLEX_ALIGN_LEFT = 4;

    public static final int BUBBLE_SHAPE_SMALL_ROUND_CORNER = 1;

    public static final int BUBBLE_SHAPE_OVAL_CORNER = 2;

    public static final int BUBBLE_SHAPE_NONE = 3;

    public static final int ICON_PLACE_RIGHT = 2;

    /**
     * Fallback styles, used when none are supplied. The view cycles through them by item index.
     */
    private static final TextStyle[] sDefTextStyles = new TextStyle[]{
            new TextStyle(0xffebedf8, 0xffebedf8, 0xff535d64),
            new TextStyle(0xffffc400, 0xffffc400, 0xfff2fcbd),
            new TextStyle(0xff8765e4, 0xff8765e4, 0xfff2fcbd)
    };

    private int columnsType = COLUMNS_TYPE_TWO;

    /**
     * The margin 0 means leftMargin ,1 means topMargin, 2 means rightMargin, 3 means bottomMargin.
     */
    private int[] margins = new int[]{10, 10, 10, 10};

    /**
     * The padding 0 means paddingLeft ,1 means paddingTop, 2 means paddingRight, 3 means paddingBottom.
     */
    private int[] padding = new int[]{10, 10, 10, 10};

    private int bubbleShape = BUBBLE_SHAPE_NONE;

    private TextStyle[] textStyles;
    private Typeface typeface;
    @ColorInt
    private int iconColor;

    /**
     * Default of eight keywords. The builder only accepts values from 6 to 10.
     */
    private int keyWordsCount = 8;

    private int keyWordsCountUnused = 2;

    private String keyword;

    private String source;

    private SearchBuzzListener listener;

    /**
     * Stays 0 until setColumnsType is called. The view skips all gravity handling while it is 0.
     */
    private int gravity;

    /**
     * Default of 13. The view passes it to TextView.setTextSize, which reads it as sp.
     */
    private float textSize = 13f;

    /**
     * Null until setSize gets two positive values. The view then falls back to 30 by 30 pixels for
     * the commercial icon bounds.
     */
    private int[] size;

    /**
     * Private, so only Builder can create instances. It starts with the shared default style
     * array.
     */
    private SearchBuzzSetting(String keyword, String source, SearchBuzzListener listener) {
        textStyles = sDefTextStyles;
        this.source = source;
        this.listener = listener;
        this.keyword = keyword;
    }

    public @ColorInt
    int getIconColor() {
        return iconColor;
    }

    public TextStyle[] getTextStyles() {
        // Falls back to the defaults if the field is ever null. The builder itself never stores a
        // null or empty array.
        return textStyles == null ? sDefTextStyles : textStyles;
    }

    public int getBubbleShape() {
        return bubbleShape;
    }

    public int getColumnsType() {
        return columnsType;
    }

    public int getKeyWordsCount() {
        return keyWordsCount;
    }

    public int getGravity() {
        return gravity;
    }

    public int[] getMargins() {
        return margins;
    }

    public int[] getPadding() {
        return padding;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getTextSize() {
        return textSize;
    }

    public int[] getSize() {
        return size;
    }

    public String getKeyword() {
        return keyword;
    }

    public SearchBuzzListener getListener() {
        return listener;
    }

    public String getSource() {
        return source;
    }

    public static class Builder {

        SearchBuzzSetting config;

        public Builder(String keyword, String source, SearchBuzzListener listener) {
            config = new SearchBuzzSetting(keyword, source, listener);
        }


        /**
         * Zero or negative sizes are ignored, so the previous value (13 by default) remains.
         */
        public Builder setTextSize(float sizeSp) {
            if (sizeSp > 0) {
                config.textSize = sizeSp;
            }
            return this;
        }

        public Builder setIconColor(@ColorInt int color) {
            config.iconColor = color;
            return this;
        }

        /**
         * Both values must be positive or the call changes nothing. For example, setSize(40, 0)
         * keeps whatever was set before.
         */
        public Builder setSize(int widthPx, int heightPx) {
            if (widthPx > 0 && heightPx > 0) {
                if (config.size == null) {
                    config.size = new int[2];
                }
                config.size[0] = widthPx;
                config.size[1] = heightPx;
            }
            return this;
        }

        /**
         * No range check is done, so any int, including a negative one, is stored in left, top,
         * right, bottom order.
         */
        public Builder setMargins(int left, int top, int right, int bottom) {
            if (config.margins == null) {
                config.margins = new int[4];
            }
            config.margins[0] = left;
            config.margins[1] = top;
            config.margins[2] = right;
            config.margins[3] = bottom;
            return this;
        }

        /**
         * A null or empty array is ignored and the current styles stay in place.
         */
        public Builder setTextStyles(TextStyle[] styles) {
            if (styles != null && styles.length != 0) {
                config.textStyles = styles;
            }
            return this;
        }

        /**
         * Returns the object the builder has been editing, not a copy.
         */
        public SearchBuzzSetting build() {
            return config;
        }

        /**
         * Any positive value is stored, even one that matches no constant. Gravity is derived
         * here: for example, 3 (FLEX) gives CENTER_HORIZONTAL, while 2 or 4 give LEFT. Either way
         * it becomes non-zero, which turns on the view's gravity handling.
         */
        public Builder setColumnsType(int columnsType) {
            if (columnsType > 0) {
                config.columnsType = columnsType;
                config.gravity = columnsType == COLUMNS_TYPE_FLEX ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
            }
            return this;
        }

        public Builder setPadding(int left, int top, int right, int bottom) {
            if (config.padding == null) {
                config.padding = new int[4];
            }
            config.padding[0] = left;
            config.padding[1] = top;
            config.padding[2] = right;
            config.padding[3] = bottom;
            return this;
        }

        /**
         * Unlike the other setters, out-of-range input throws rather than being ignored. For
         * example, 5 or 11 raise IllegalArgumentException.
         */
        public Builder setKeyWordsCount(int count) {
            if (count < 6 || count > 10) {
                throw new IllegalArgumentException("The value of keyWordsCount is not in the range of 6 to 10.");
            }
            config.keyWordsCount = count;
            return this;
        }

    }

    public static class TextStyle implements Serializable {

        @StyleRes
        int textAppearance;

        @ColorInt
        int normalColor, pressedColor, textColor;

        /**
         * Set to true only by the style-resource constructor. The view then themes the TextView
         * instead of applying the three colors.
         */
        boolean useTextAppearance;

        public TextStyle(@StyleRes int textAppearance) {
            this.textAppearance = textAppearance;
            useTextAppearance = true;
        }

        /**
         * Leaves useTextAppearance false and textAppearance 0, so the view builds state-list
         * backgrounds from these colors.
         */
        public TextStyle(@ColorInt int normalColor, @ColorInt int pressedColor, @ColorInt int textColor) {
            this.normalColor = normalColor;
            this.pressedColor = pressedColor;
            this.textColor = textColor;
        }
    }

}
