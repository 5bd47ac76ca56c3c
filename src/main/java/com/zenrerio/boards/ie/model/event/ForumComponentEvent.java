/*
 * Holds a single ForumComponent given at construction. setForumComponent replaces it, and no check
 * stops a null from being stored or returned.
 */
package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.forum.ForumComponent;

public class ForumComponentEvent {
    private ForumComponent forumComponent;

    public ForumComponentEvent(ForumComponent forumComponent) {
        this.forumComponent = forumComponent;
    }

    public ForumComponent getForumComponent() {
        return forumComponent;
    }

    public void setForumComponent(ForumComponent forumComponent) {
        this.forumComponent = forumComponent;
    }
}
