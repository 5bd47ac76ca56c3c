/*
 * Wraps a list of PostMessage objects that is kept by reference, with no copy or null check. The
 * setter replaces the list outright.
 */
package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.message.PostMessage;

import java.util.List;

public class FollowedForumsDetailsEvent {
    private List<PostMessage> postList;

    public FollowedForumsDetailsEvent(List<PostMessage> postList) {
        this.postList = postList;
    }

    public List<PostMessage> getPostList() {
        return postList;
    }

    public void setPostList(List<PostMessage> postList) {
        this.postList = postList;
    }
}
