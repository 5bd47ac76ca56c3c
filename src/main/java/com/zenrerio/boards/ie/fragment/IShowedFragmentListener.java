/*
 * A page-shown callback that carries a forum id; ForumViewFragment uses both to request that
 * forum's threads.
 */
package com.zenrerio.boards.ie.fragment;

public interface IShowedFragmentListener {
    public void onShowedFragment(int pageNumber, int forumId);
}
