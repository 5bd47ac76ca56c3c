/*
 * There is no constructor, so the PostMessage stays null until setPost is called.
 */
package com.zenrerio.boards.ie.model.event;

import com.zenrerio.boards.ie.model.message.PostMessage;

public class PostEvent {
    private PostMessage post;

    public PostMessage getPost() {
        return post;
    }

    public void setPost(PostMessage post) {
        this.post = post;
    }
}
