/*
 * Callback that receives a list of search items once they are ready.
 */
package com.zenrerio.boards.ie.adapter;

import com.zenrerio.boards.ie.model.search.SearchItem;

import java.util.List;

public interface ISearchItemsReadyListener {

    void onItemsReady(List<SearchItem> items);

}
