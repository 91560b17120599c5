package com.cmcm.android.csk.listener;

/**
 * Hears how a SearchBuzzView load ends, and which keyword the user clicked.
 */
public interface SearchBuzzListener {

    void onSearchBuzzViewReady();

    void onSearchBuzzViewError(int errorCode, String message);

    /**
     * url is the search URL of the clicked keyword.
     */
    void onSearchBuzzViewClicked(String url);
}
