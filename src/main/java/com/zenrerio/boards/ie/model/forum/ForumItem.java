/*
 * A leaf forum entry that keeps name, description, depth, id, follow state and messages but has no
 * children, link, hosted flag or thread count. createIterator returns a NullIterator instead of
 * walking children. It parcels six fields in a fixed order that the private Parcel constructor
 * reads back identically. As in Forum, followed is not parcelled and is false after restoring.
 */
package com.zenrerio.boards.ie.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrerio.boards.ie.model.message.BaseMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ForumItem extends ForumComponent {
    private String name;
    private String description;
    private int depth;
    /**
     * The constructors that take only a name and description leave the id at 0.
     */
    private int forumId = 0;
    private boolean followed = false;
    private boolean hasThreads = false;
    private List<BaseMessage> messages = new ArrayList<BaseMessage>();

    public ForumItem() {

    }

    public ForumItem(int forumId, String name, String description) {
        this.forumId = forumId;
        this.name = name;
        this.description = description;
    }

    /**
     * The read order must mirror writeToParcel exactly: id, depth, name, description, messages,
     * hasThreads.
     */
    private ForumItem(Parcel in) {
        this.forumId = in.readInt();
        this.depth = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.messages = in.readArrayList(BaseMessage.class.getClassLoader());
        // Only a byte of 1 gives true.
        this.hasThreads = in.readByte() == 1;
    }

    public ForumItem(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /**
     * A leaf has no children, so it hands back a NullIterator in place of a CompositeIterator over
     * a list.
     */
    public Iterator<?> createIterator(){
        return new NullIterator();
    }

    public int describeContents() {
        return 0;
    }

    public void follow() {
        this.followed = true;
    }

    public int getDepth() {
        return depth;
    }

    public String getDescription() {
        return this.description;
    }

    public int getForumId() {
        return this.forumId;
    }

    public List<BaseMessage> getMessages() {
        return this.messages;
    }

    public String getName() {
        return this.name;
    }

    public boolean hasThreads() {
        return hasThreads;
    }

    public boolean isFollowed() {
        return this.followed;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasThreads(boolean hasThreads) {
        this.hasThreads = hasThreads;
    }

    public void setId(int forumId) {
        this.forumId = forumId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void unfollow() {
        this.followed = false;
    }

    /**
     * link, hosted and thread count are not written because this class does not store them.
     * Calling their getters still throws through ForumComponent.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.forumId);
        dest.writeInt(this.depth);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeList(this.messages);
        dest.writeByte((byte) (this.hasThreads ? 1 : 0));
    }

    /**
     * Typed as a ForumComponent creator, so a parcelled list of mixed components restores each
     * leaf through this.
     */
    public static final Parcelable.Creator<ForumComponent> CREATOR = new Parcelable.Creator<ForumComponent>() {
        public ForumComponent createFromParcel(Parcel in) {
            return new ForumItem(in);
        }

        public ForumComponent[] newArray(int size) {
            return new ForumComponent[size];
        }
    };
}
