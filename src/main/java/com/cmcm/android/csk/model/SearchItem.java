package com.cmcm.android.csk.model;

/**
 * One trending keyword: its search URL, whether it is commercial, its text and its 1-based
 * position.
 */
public class SearchItem {

    private final String url;
    private final boolean commercial;
    /**
     * CharSequence, so styled text is kept as given.
     */
    private final CharSequence text;
    /**
     * 1-based: the first keyword has position 1.
     */
    private final int position;

    public SearchItem(String url, boolean commercial, CharSequence text, int position) {
        this.url = url;
        this.commercial = commercial;
        this.text = text;
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCommercial() {
        return commercial;
    }

    public CharSequence getText() {
        return text;
    }

    public int getPosition() {
        return position;
    }
}
