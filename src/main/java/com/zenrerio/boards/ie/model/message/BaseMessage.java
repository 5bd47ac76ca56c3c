/*
 * Carries the fields that message types share, with plain getters and setters: id, titles, text,
 * forum link, reply count, creation date, unread state and owning user. Its Parcel constructor and
 * writeToParcel form the first half of every subclass parcel. A subclass calls super first in both
 * directions and then handles its own fields. Reading depends only on the order of the twelve
 * fields, so a new field must go in at the same place in both methods.
 */
package com.zenrerio.boards.ie.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrerio.boards.ie.model.user.BoardsUser;

/**
 * Fields shared by threads, posts and private messages. Subclasses add their own fields after
 * these in the parcel and supply the CREATOR.
 */
public abstract class BaseMessage implements Parcelable {
    private int id;
    private String title;
    private String text;
    private String threadTitle;
    private String forumTitle;
    private int forumId;
    private int replyCount;
    /**
     * Kept as the text it is given; nothing here parses or checks it.
     */
    private String creationDate;
    private boolean unread;
    private int oldestUnreadPost;
    private int oldestUnreadOrder;
    private BoardsUser owner;

    public BaseMessage() {
    }

    protected BaseMessage(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.text = in.readString();
        this.threadTitle = in.readString();
        this.forumTitle = in.readString();
        this.forumId = in.readInt();
        this.replyCount = in.readInt();
        this.creationDate = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false. Any byte other than 1 reads
        // back as false.
        this.unread = in.readByte() == 1;
        this.oldestUnreadPost = in.readInt();
        this.oldestUnreadOrder = in.readInt();
        // Read with the BoardsUser class loader so that the user type written by writeParcelable
        // can be rebuilt. An owner written as null reads back as null.
        this.owner = in.readParcelable(BoardsUser.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThreadTitle() {
        return threadTitle;
    }

    public void setThreadTitle(String threadTitle) {
        this.threadTitle = threadTitle;
    }

    public String getForumTitle() {
        return forumTitle;
    }

    public void setForumTitle(String forumTitle) {
        this.forumTitle = forumTitle;
    }

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public int getOldestUnreadPost() {
        return oldestUnreadPost;
    }

    public void setOldestUnreadPost(int oldestUnreadPost) {
        this.oldestUnreadPost = oldestUnreadPost;
    }

    public int getOldestUnreadOrder() {
        return oldestUnreadOrder;
    }

    public void setOldestUnreadOrder(int oldestUnreadOrder) {
        this.oldestUnreadOrder = oldestUnreadOrder;
    }

    public BoardsUser getOwner() {
        return owner;
    }

    public void setOwner(BoardsUser owner) {
        this.owner = owner;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here must mirror the Parcel constructor exactly. A subclass appends its own fields
     * only after calling this method.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(threadTitle);
        dest.writeString(forumTitle);
        dest.writeInt(forumId);
        dest.writeInt(replyCount);
        dest.writeString(creationDate);
        dest.writeByte((byte) (unread ? 1 : 0));
        dest.writeInt(oldestUnreadPost);
        dest.writeInt(oldestUnreadOrder);
        // flags is passed on, so the owner is written under the same rules as this message.
        dest.writeParcelable(owner, flags);
    }
}
