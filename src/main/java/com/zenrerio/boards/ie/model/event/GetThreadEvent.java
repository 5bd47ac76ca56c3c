package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.message.ThreadMessage;

public class GetThreadEvent {
    private ThreadMessage thread;

    public GetThreadEvent(ThreadMessage thread) {
        this.thread = thread;
    }

    /**
     * Returns the ThreadMessage given to the constructor or to setThread.
     */
    public ThreadMessage getThread() {
        return thread;
    }

    public void setThread(ThreadMessage thread) {
        this.thread = thread;
    }
}
