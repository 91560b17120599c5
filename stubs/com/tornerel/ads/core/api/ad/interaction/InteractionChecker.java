/*
 * Stand-in for the TorneRel ads core API (com.tornerel.ads.core.api):  ad.interaction.InteractionChecker:
 * an impression is a view attached to a window; clicks are taps on the given views.
 */
package com.tornerel.ads.core.api.ad.interaction;

import android.content.Context;
import android.view.View;

import java.util.List;

public class InteractionChecker {
    public InteractionChecker(Context context) {
    }

    public void checkImpression(View view, SimpleImpressionListener listener) {
        if (view.isAttachedToWindow()) {
            listener.onImpression();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onImpression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void checkClick(List<View> views, View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }
}
