/*
 * Carries its own list of ThreadMessage objects, kept exactly as passed in. Only its class, not
 * its layout, tells it apart from the other thread list event.
 */
package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.message.ThreadMessage;

import java.util.List;

public class TrendingThreadListEvent {
    private List<ThreadMessage> threadList;

    public TrendingThreadListEvent(List<ThreadMessage> threadList) {
        this.threadList = threadList;
    }

    public List<ThreadMessage> getThreadList() {
        return threadList;
    }

    public void setThreadList(List<ThreadMessage> threadList) {
        this.threadList = threadList;
    }
}
