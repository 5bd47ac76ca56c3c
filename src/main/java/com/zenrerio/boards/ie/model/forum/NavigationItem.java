/*
 * An immutable pair: both fields are final and set once in the constructor, so an item never
 * changes after it is made.
 */
package com.zenrerio.boards.ie.model.forum;

/**
 * One breadcrumb step: a forum id and its title (id 0 for the closing title).
 */
public class NavigationItem {
    private final int id;
    private final String title;

    public NavigationItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
