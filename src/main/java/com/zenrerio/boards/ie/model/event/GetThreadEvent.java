package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.message.ThreadMessage;

public class GetThreadEvent {
    private ThreadMessage thread;

    public GetThreadEvent(ThreadMessage thread) {
        this.thread = thread;
    }

    /**
     * Returns the ThreadMessage given to the constructor or to setPost.
     */
    public ThreadMessage getPost() {
        return thread;
    }

    public void setPost(ThreadMessage post) {
        this.thread = post;
    }
}
