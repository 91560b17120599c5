/*
 * Base layout whose ad data is a pair of two strings; it passes null for both superclass
 * arguments.
 */
package com.library.ad.strategy.view;

import android.util.Pair;

import com.library.ad.core.AdLayout;

public abstract class FamilyBaseAdView extends AdLayout<Pair<String, String>> {

    protected FamilyBaseAdView() {
        super(null, null);
    }

}
