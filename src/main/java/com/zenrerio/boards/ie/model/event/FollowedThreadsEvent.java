/*
 * Carries a list of ThreadMessage objects by reference. Later changes the sender makes to that
 * list are therefore seen by whoever reads this event.
 */
package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.message.ThreadMessage;

import java.util.List;

public class FollowedThreadsEvent {
    private List<ThreadMessage> threadList;

    public FollowedThreadsEvent(List<ThreadMessage> threadList) {
        this.threadList = threadList;
    }

    public List<ThreadMessage> getThreadList() {
        return threadList;
    }

    public void setThreadList(List<ThreadMessage> threadList) {
        this.threadList = threadList;
    }
}
