/*
 * Groups forum components under a title, with a parallel list of breadcrumb strings; both lists
 * start empty and are filled by callers.
 */
package com.zenrerio.boards.ie.adapter;

import com.zenrerio.boards.ie.model.forum.ForumComponent;

import java.util.ArrayList;
import java.util.List;

public class Group {

    public final String title;
    public final List<ForumComponent> children = new ArrayList<>();
    public final List<String> breadCrumbChildren = new ArrayList<>();

    public Group(String title) {
        this.title = title;
    }

}
