/*
 * Extends the shared message parcel with three post fields. They are written after the BaseMessage
 * fields and read back in the same order by the private constructor, which CREATOR calls.
 */
package com.zenrerio.boards.ie.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrerio.boards.ie.model.custom.Block;

import java.util.ArrayList;
import java.util.List;

/**
 * A post: the shared message fields plus its body as a block tree, its attachments and its number
 * of thanks.
 */
public class PostMessage extends BaseMessage {
    private Block customComponent;
    /**
     * Starts as an empty list. setAttachments replaces the list itself, so the list the caller
     * passes is the one held from then on.
     */
    private List<Attachment> attachments = new ArrayList<Attachment>();
    private int numberOfThanks;

    public PostMessage() {
    }

    private PostMessage(Parcel in) {
        super(in);
        // The body is read with the Block class loader, so whichever Block subclass was written
        // comes back, such as an Element with its children.
        this.customComponent = in.readParcelable(Block.class.getClassLoader());
        // Field initializers run after super(in) and before this line, so attachments already
        // holds an empty list for readTypedList to fill.
        in.readTypedList(attachments, Attachment.CREATOR);
        this.numberOfThanks = in.readInt();
    }

    public Block getCustomComponent() {
        return customComponent;
    }

    public void setCustomComponent(Block customComponent) {
        this.customComponent = customComponent;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public int getNumberOfThanks() {
        return numberOfThanks;
    }

    public void setNumberOfThanks(int numberOfThanks) {
        this.numberOfThanks = numberOfThanks;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(customComponent, flags);
        dest.writeTypedList(attachments);
        // Must stay last, because the constructor reads the thanks count after the attachment
        // list.
        dest.writeInt(numberOfThanks);
    }

    public static final Parcelable.Creator<PostMessage> CREATOR = new Parcelable.Creator<PostMessage>() {
        public PostMessage createFromParcel(Parcel in) {
            return new PostMessage(in);
        }

        public PostMessage[] newArray(int size) {
            return new PostMessage[size];
        }
    };
}
