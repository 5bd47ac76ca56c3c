/*
 * A forum node in a composite tree that holds child forums and items in a list and can add or
 * remove them. createIterator walks every descendant depth-first through CompositeIterator. The
 * node also carries display and count metadata plus a message list, and it is written to an
 * Android Parcel in a fixed order that the private Parcel constructor reads back in the same
 * order. followed is not parcelled, so a restored Forum always starts unfollowed.
 */
package com.zenrerio.boards.ie.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrerio.boards.ie.model.message.BaseMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Forum extends ForumComponent {
    private String name;
    private String description;
    private int depth;
    /**
     * Children are kept in insertion order. getChilds hands out this same list, so anyone who
     * edits it changes the tree and what later iterators see.
     */
    private List<ForumComponent> forumComponents = new ArrayList<ForumComponent>();
    private int forumId;
    private String link;
    private int threadCount;
    private int isHosted;
    private boolean followed = false;
    private boolean hasThreads;
    private List<BaseMessage> messages = new ArrayList<BaseMessage>();

    public Forum() {

    }

    public Forum(int forumId, String name, String description) {
        this.forumId = forumId;
        this.name = name;
        this.description = description;
    }

    /**
     * The reads must match writeToParcel field for field and in order, and a change to one needs
     * the same change to the other. readArrayList replaces the empty lists made by the field
     * initialisers.
     */
    private Forum(Parcel in) {
        this.forumId = in.readInt();
        this.depth = in.readInt();
        this.link = in.readString();
        this.isHosted = in.readInt();
        this.threadCount = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.forumComponents = in.readArrayList(ForumComponent.class.getClassLoader());
        this.messages = in.readArrayList(BaseMessage.class.getClassLoader());
        // A byte of 1 restores true and any other value restores false.
        this.hasThreads = in.readByte() == 1;
    }

    public Forum(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public void add(ForumComponent forumComponent) {
        forumComponents.add(forumComponent);
    }

    /**
     * The forum itself is not returned. Each child comes out, and a child Forum's own children
     * follow it before its later siblings. For example, if A holds B (a Forum with x and y) and
     * then c, iterating A gives B, x, y, c.
     */
    public Iterator<?> createIterator(){
        return new CompositeIterator(forumComponents.iterator());
    }

    public int describeContents() {
        return 0;
    }

    public void follow() {
        this.followed = true;
    }

    public ForumComponent getChild(int i) {
        // An index outside 0 to size-1 throws IndexOutOfBoundsException from the list.
        return forumComponents.get(i);
    }

    public List<ForumComponent> getChilds() {
        return forumComponents;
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

    public int getHosted() {
        return this.isHosted;
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    public String getLink() {
        return this.link;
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

    public void remove(ForumComponent forumComponent) {
        // This removes the first element that is equal to the argument. Nothing changes if there
        // is no such element.
        this.forumComponents.remove(forumComponent);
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

    public void setHosted(int isHosted) {
        this.isHosted = isHosted;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setId(int forumId) {
        this.forumId = forumId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void unfollow() {
        this.followed = false;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.forumId);
        dest.writeInt(this.depth);
        dest.writeString(this.link);
        dest.writeInt(this.isHosted);
        dest.writeInt(this.threadCount);
        dest.writeString(this.name);
        dest.writeString(this.description);
        // writeList writes each child together with its class, so a mixed list of Forum and
        // ForumItem restores each element as its own type through that class's CREATOR.
        dest.writeList(this.forumComponents);
        dest.writeList(this.messages);
        dest.writeByte((byte) (this.hasThreads ? 1 : 0));
    }

    public static final Parcelable.Creator<ForumComponent> CREATOR = new Parcelable.Creator<ForumComponent>() {
        public ForumComponent createFromParcel(Parcel in) {
            return new Forum(in);
        }

        public ForumComponent[] newArray(int size) {
            return new ForumComponent[size];
        }
    };

}
