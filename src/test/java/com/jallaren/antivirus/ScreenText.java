package com.jallaren.antivirus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Whether a screen shows a text: a visible TextView under the view that contains it. */
public final class ScreenText {

    /**
     * Depth-first search; a text view counts only if isShown, meaning it and all its ancestors are
     * visible, and its text contains the given text as a substring.
     */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
