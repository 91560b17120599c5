/*
 * Stand-in for the trending-search SDK (obfuscated names kept as the tree calls them): the
 * loader of trending keywords. It has no server: it answers a load with the keywords a test or a
 * try handed it beforehand through setNextTrending (at most the count asked for), as TextViews
 * whose text carries the keyword's URL and, for a commercial keyword, a right-hand icon; with
 * nothing handed it reports no-fill through the listener's error callback. Answers come on the
 * main thread, after the call returns.
 */
package com.yahoo.search.android.trending.f;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class b {

    /** Error code of a load with no keywords to give. */
    public static final int ERROR_NO_FILL = 1;

    private static List<Trend> nextTrending;

    /** One trending keyword. */
    public static class Trend {
        final String text;
        final String url;
        final boolean commercial;

        public Trend(String text, String url, boolean commercial) {
            this.text = text;
            this.url = url;
            this.commercial = commercial;
        }
    }

    /** Hands the keywords the next load answers with. */
    public static synchronized void setNextTrending(List<Trend> trending) {
        nextTrending = trending;
    }

    private static synchronized List<Trend> takeNextTrending() {
        List<Trend> trending = nextTrending;
        nextTrending = null;
        return trending;
    }

    /** Loads the trending keywords of a request. */
    public void a(final Context context, final a listener,
            final com.yahoo.search.android.trending.e.a request) {
        final List<Trend> trending = takeNextTrending();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (trending == null) {
                    listener.a(ERROR_NO_FILL, "no trending keywords");
                    return;
                }
                ArrayList<TextView> views = new ArrayList<TextView>();
                for (Trend trend : trending) {
                    if (request.getCount() > 0 && views.size() == request.getCount()) {
                        break;
                    }
                    SpannableString text = new SpannableString(trend.text);
                    text.setSpan(new URLSpan(trend.url), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextView view = new TextView(context);
                    view.setText(text);
                    if (trend.commercial) {
                        ColorDrawable icon = new ColorDrawable(Color.YELLOW);
                        icon.setBounds(0, 0, 16, 16);
                        view.setCompoundDrawables(null, null, icon, null);
                    }
                    views.add(view);
                }
                listener.a(views);
            }
        });
    }
}
