/*
 * Holds one BoardsUser set at construction. setUser replaces it, and getUser returns the last
 * value set, which may be null.
 */
package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.user.BoardsUser;

public class UserInfoEvent {
    private BoardsUser user;

    public UserInfoEvent(BoardsUser user) {
        this.user = user;
    }

    public BoardsUser getUser() {
        return user;
    }

    public void setUser(BoardsUser user) {
        this.user = user;
    }
}
