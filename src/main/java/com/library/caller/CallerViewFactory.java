package com.library.caller;

import android.content.Context;

/**
 * Decides for each ended call whether the after-call screen is opened; CallerManager hands one out
 * once the library is initialized.
 */
public class CallerViewFactory {

    /**
     * Returns true for every call; neither the context nor the info is read.
     */
    public boolean shouldShowCaller(Context context, CallerInfo info) {
        return true;
    }
}
