package com.cmcm.android.csk.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.cmcm.android.csk.listener.SearchBuzzListener;
import com.yahoo.search.android.trending.f.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchBuzzViewTest {

    /**
     * Callbacks are kept as strings in arrival order, so a whole sequence can be checked with one
     * assertion.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * Events collect across calls in one test, so a second load adds to what the first recorded.
     */
    private SearchBuzzView load(List<b.Trend> trending) {
        SearchBuzzView view = new SearchBuzzView(RuntimeEnvironment.getApplication());
        view.setSearchBuzzSetting(new SearchBuzzSetting.Builder("key", "source", new SearchBuzzListener() {
            @Override
            public void onSearchBuzzViewReady() {
                events.add("ready");
            }

            @Override
            public void onSearchBuzzViewError(int errorCode, String message) {
                events.add("error " + errorCode);
            }

            @Override
            public void onSearchBuzzViewClicked(String url) {
                events.add("click " + url);
            }
        }).setColumnsType(SearchBuzzSetting.COLUMNS_TYPE_TWO).setKeyWordsCount(6).build());
        b.setNextTrending(trending);
        view.loadData();
        // Runs the main looper so that posted work and callbacks are done before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly 480 px wide with unconstrained height, then laid out at the measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 480, view.getMeasuredHeight());
        return view;
    }

    private static List<View> shown(View view, String text) {
        ArrayList<View> found = new ArrayList<View>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void showsTheKeywordCountAskedForAndOpensAClickedKeywordsUrl() {
        String[] words = {"alpha", "bravo", "charlie", "delta", "echo", "foxtrot", "golf", "hotel"};
        List<b.Trend> trending = new ArrayList<b.Trend>();
        for (String word : words) {
            // Each URL ends with its own word, so the click event tells which keyword was tapped.
            trending.add(new b.Trend(word, "http://127.0.0.1/search?p=" + word, word.equals("bravo")));
        }

        SearchBuzzView view = load(trending);

        assertEquals("[ready]", events.toString());
        // foxtrot, the sixth trend, is the last one shown; golf, the seventh, is cut off.
        assertEquals(1, shown(view, "foxtrot").size());
        assertEquals(0, shown(view, "golf").size());
        shown(view, "charlie").get(0).performClick();
        // Index 1, right after the ready event.
        assertEquals("click http://127.0.0.1/search?p=charlie", events.get(1));
    }

    @Test
    public void reportsNoKeywordsAsAnError() {
        load(null);
        load(new ArrayList<b.Trend>());
        // Neither load reports ready: null yields ERROR_NO_FILL and an empty list yields 302.
        assertEquals("[error " + b.ERROR_NO_FILL + ", error 302]", events.toString());
    }
}
