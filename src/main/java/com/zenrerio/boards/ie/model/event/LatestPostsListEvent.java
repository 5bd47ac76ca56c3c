/*
 * Holds a list of PostMessage objects exactly as passed in. There is no copy, no ordering and no
 * check for null or an empty list.
 */
package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.message.PostMessage;

import java.util.List;

public class LatestPostsListEvent {
    private List<PostMessage> postList;

    public LatestPostsListEvent(List<PostMessage> postList) {
        this.postList = postList;
    }

    public List<PostMessage> getPostList() {
        return postList;
    }

    public void setPostList(List<PostMessage> postList) {
        this.postList = postList;
    }
}
