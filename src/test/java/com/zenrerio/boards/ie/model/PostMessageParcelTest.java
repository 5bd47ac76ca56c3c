package com.zenrerio.boards.ie.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.zenrerio.boards.ie.model.custom.Block;
import com.zenrerio.boards.ie.model.custom.Element;
import com.zenrerio.boards.ie.model.message.Attachment;
import com.zenrerio.boards.ie.model.message.PostMessage;
import com.zenrerio.boards.ie.model.user.BoardsUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PostMessageParcelTest {

    @Test
    public void postWithNestedBodyParcelsWhole() {
        Block quote = new Element();
        quote.setType(6);
        quote.setText("bob");
        Block nested = new Element();
        Block inner = new Element();
        inner.setType(1);
        inner.setText("said");
        nested.setChild(inner);
        quote.setChild(nested);
        Block body = new Element();
        body.setChild(quote);

        PostMessage post = new PostMessage();
        post.setId(10);
        post.setCreationDate("100");
        post.setUnread(true);
        post.setCustomComponent(body);
        post.setNumberOfThanks(3);
        BoardsUser owner = new BoardsUser();
        owner.setUserName("ann");
        post.setOwner(owner);
        Attachment attachment = new Attachment();
        attachment.setFileName("a.txt");
        post.setAttachments(Collections.singletonList(attachment));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(post, 0);
        parcel.setDataPosition(0);
        PostMessage copy = parcel.readParcelable(PostMessage.class.getClassLoader());

        assertEquals(10, copy.getId());
        assertEquals(true, copy.isUnread());
        assertEquals(3, copy.getNumberOfThanks());
        assertEquals("ann", copy.getOwner().getUserName());
        assertEquals("a.txt", copy.getAttachments().get(0).getFileName());
        assertEquals("bob", copy.getCustomComponent().getChild(0).getText());
        assertEquals("said", copy.getCustomComponent().getChild(0).getChild(0).getChild(0).getText());
    }
}
