/*
 * Holds a list of ThreadMessage objects by reference. It does not copy the list, sort it or check
 * it for null, and the setter swaps in a new list.
 */
package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.message.ThreadMessage;

import java.util.List;

public class ThreadListEvent {
    private List<ThreadMessage> threadList;

    public ThreadListEvent(List<ThreadMessage> threadList) {
        this.threadList = threadList;
    }

    public List<ThreadMessage> getThreadList() {
        return threadList;
    }

    public void setThreadList(List<ThreadMessage> threadList) {
        this.threadList = threadList;
    }
}
