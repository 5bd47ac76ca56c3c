/*
 * Implemented by LatestPostFragment to load when its page is shown and to rebuild its adapter.
 */
package com.zenrerio.boards.ie.fragment;

public interface IShowedFragment {
    public void onShowedFragment(int pageNumber);
    public void setAdapter();
}
