/*
 * Carries a list of ForumComponent objects by reference, not as a copy. Edits to that list after
 * the event is built show up through the getter, and the setter replaces the list outright.
 */
package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.forum.ForumComponent;

import java.util.List;

public class ForumListEvent {
    private List<ForumComponent> forumComponentList;

    public ForumListEvent(List<ForumComponent> forumComponentList) {
        this.forumComponentList = forumComponentList;
    }

    public List<ForumComponent> getForumComponentList() {
        return forumComponentList;
    }

    public void setForumComponentList(List<ForumComponent> forumComponentList) {
        this.forumComponentList = forumComponentList;
    }
}
