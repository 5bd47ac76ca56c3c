/*
 * Wraps one ForumComponent, which may be null because the constructor does not check it. The
 * setter swaps it, and the getter returns whichever value was set last.
 */
package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.forum.ForumComponent;

public class FollowedForumsEvent {
    private ForumComponent forumComponent;

    public FollowedForumsEvent(ForumComponent forumComponent) {
        this.forumComponent = forumComponent;
    }

    public ForumComponent getForumComponent() {
        return forumComponent;
    }

    public void setForumComponent(ForumComponent forumComponent) {
        this.forumComponent = forumComponent;
    }
}
