/*
 * Carries a list of SearchItem results kept by reference. The getter returns that same list, and
 * the setter replaces it without copying or checking for null.
 */
package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.search.SearchItem;

import java.util.List;

public class SearchResultsEvent {
    private List<SearchItem> searchResults;

    public SearchResultsEvent(List<SearchItem> searchResults) {
        this.searchResults = searchResults;
    }

    public List<SearchItem> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(List<SearchItem> searchResults) {
        this.searchResults = searchResults;
    }
}
