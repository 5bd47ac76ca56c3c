/*
 * Wraps a list adapter so that reaching the end of the list asks the search fragment for more
 * results. cacheInBackground calls fragment.recall with this adapter as the listener. Results come
 * back through onItemsReady, which appends them to the shared item list and calls onDataReady.
 * Once setFinished(true) is called, no further requests are made.
 */
package com.zenrerio.boards.ie.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.fragment.SearchFragment;
import com.zenrerio.boards.ie.model.search.SearchItem;

import java.util.List;

public class SearchScrollAdapter extends EndlessAdapter implements
        ISearchItemsReadyListener {
    private final SearchFragment fragment;
    private final List<SearchItem> items;
    private View pendingTitle = null;
    private boolean finished = false;

    public SearchScrollAdapter(SearchFragment fragment,
                               ListAdapter customAdapter, List<SearchItem> items) {
        super(customAdapter);
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        View row = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_search, null);

        // Kept in a field so cacheInBackground and onItemsReady can hide the placeholder title
        // later; it refers to the most recently inflated pending row.
        pendingTitle = row.findViewById(R.id.ThreadTitleTextView);

        pendingTitle.setVisibility(View.GONE);

        return (row);
    }

    @Override
    protected boolean cacheInBackground() {
        boolean result = false;
        try {
            // After setFinished(true), no request is made and false is returned. An exception
            // thrown by recall also leaves the result false.
            if (!finished) {
                fragment.recall(this);
                result = true;
            } else
                pendingTitle.setVisibility(View.GONE);
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    protected void appendCachedData() {
    }

    public void onItemsReady(List<SearchItem> data) {
        try {
            for (SearchItem searchItem : data)
                items.add(searchItem);
            onDataReady();
        } catch (Exception e) {
            pendingTitle.setVisibility(View.GONE);
        }
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
