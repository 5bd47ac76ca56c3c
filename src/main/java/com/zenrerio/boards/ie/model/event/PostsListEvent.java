package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.message.PostMessage;

import java.util.List;

/**
 * Keeps the given list as is: no copy, no null check, no ordering imposed.
 */
public class PostsListEvent {
    private List<PostMessage> postList;

    public PostsListEvent(List<PostMessage> postList) {
        this.postList = postList;
    }

    public List<PostMessage> getPostList() {
        return postList;
    }

    public void setPostList(List<PostMessage> postList) {
        this.postList = postList;
    }
}
