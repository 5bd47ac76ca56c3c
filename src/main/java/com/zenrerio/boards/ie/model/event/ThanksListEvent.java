/*
 * Wraps a list of BoardsUser objects as given, with no copy. Callers see later changes to that
 * list, and the setter replaces it outright.
 */
package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.user.BoardsUser;

import java.util.List;

public class ThanksListEvent {
    private List<BoardsUser> thanksList;

    public ThanksListEvent(List<BoardsUser> thanksList) {
        this.thanksList = thanksList;
    }

    public List<BoardsUser> getThanksList() {
        return thanksList;
    }

    public void setThanksList(List<BoardsUser> thanksList) {
        this.thanksList = thanksList;
    }
}
