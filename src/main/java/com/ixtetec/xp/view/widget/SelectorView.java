/*
 * Builds StateListDrawables from two images: the second shows when pressed or focused, the first
 * otherwise. The View subclass defines no drawing of its own and serves only to hold the setbg
 * methods.
 */
package com.ixtetec.xp.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.ixtetec.xp.common.util.Utils;

public class SelectorView extends View {

    public SelectorView(Context context) {
        super(context);
    }

    /**
     * Loads both images by name through Utils.getBitmapdDrawable. The pressed and focused entries
     * each get their own load of the second name.
     */
    public StateListDrawable setbg(String bgName, String cbgName) {
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = Utils.getBitmapdDrawable(bgName);
        Drawable checked = Utils.getBitmapdDrawable(cbgName);
        Drawable focused = Utils.getBitmapdDrawable(cbgName);
        // StateListDrawable picks the first entry whose states match. So pressed comes before
        // ENABLED_STATE_SET, and EMPTY_STATE_SET, which matches any state, stays last as the
        // catch-all.
        bg.addState(View.PRESSED_ENABLED_STATE_SET, focused);
        bg.addState(View.ENABLED_FOCUSED_STATE_SET, checked);
        bg.addState(View.ENABLED_STATE_SET, normal);
        bg.addState(View.FOCUSED_STATE_SET, checked);
        bg.addState(View.EMPTY_STATE_SET, normal);
        return bg;
    }

    public StateListDrawable setbg(Drawable bgName, Drawable cbgName) {
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = bgName;
        Drawable checked = cbgName;
        Drawable focused = cbgName;
        bg.addState(View.PRESSED_ENABLED_STATE_SET, focused);
        bg.addState(View.ENABLED_FOCUSED_STATE_SET, checked);
        bg.addState(View.ENABLED_STATE_SET, normal);
        bg.addState(View.FOCUSED_STATE_SET, checked);
        bg.addState(View.EMPTY_STATE_SET, normal);
        return bg;

    }
}
