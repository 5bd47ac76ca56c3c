package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.message.PostMessage;

import java.util.List;

/**
 * Keeps the given list as is: no copy, no null check, no ordering imposed. The thread id and the
 * start offset name the page that was asked for.
 */
public class PostsListEvent {
    private List<PostMessage> postList;
    private final int threadId;
    private final int start;

    public PostsListEvent(List<PostMessage> postList, int threadId, int start) {
        this.postList = postList;
        this.threadId = threadId;
        this.start = start;
    }

    public List<PostMessage> getPostList() {
        return postList;
    }

    public void setPostList(List<PostMessage> postList) {
        this.postList = postList;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getStart() {
        return start;
    }
}
