/*
 * Lets a fragment or view ask its host for a forum component and an integer operation code.
 */
package com.zenrerio.boards.ie.listener;

import com.zenrerio.boards.ie.model.forum.ForumComponent;

public interface OnAttachedActivityListener {
    ForumComponent getForumComponent();

    int getOperationType();
}
