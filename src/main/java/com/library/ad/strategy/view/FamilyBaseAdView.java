package com.library.ad.strategy.view;

import android.util.Pair;

import com.library.ad.core.AbstractAdView;

public abstract class FamilyBaseAdView extends AbstractAdView<Pair<String, String>> {

    protected FamilyBaseAdView() {
        super(null, null);
    }

}
