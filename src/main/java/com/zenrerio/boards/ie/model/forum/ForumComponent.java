/*
 * Base type of the forum composite, where every operation throws UnsupportedOperationException
 * unless a subclass overrides it. Forum overrides every method, while ForumItem overrides only the
 * leaf subset. On a ForumItem, the child operations (add, remove, getChild, getChilds) and the
 * link, hosted and thread-count accessors therefore still throw. The Parcelable methods
 * describeContents and writeToParcel are left to the subclasses.
 */
package com.zenrerio.boards.ie.model.forum;

import android.os.Parcelable;

import com.zenrerio.boards.ie.model.message.BaseMessage;

import java.util.Iterator;
import java.util.List;

public abstract class ForumComponent implements Parcelable {
    /**
     * Leaves inherit this, so adding to a ForumItem throws. Check for a Forum before building a
     * tree.
     */
    public void add(ForumComponent forumComponent) {
        throw new UnsupportedOperationException ();
    }

    /**
     * Both subclasses override this. It is reached only by a new subclass that does not.
     */
    public Iterator<?> createIterator(){
        throw new UnsupportedOperationException ();
    }

    public void follow() {
        throw new UnsupportedOperationException ();
    }

    public ForumComponent getChild(int i) {
        throw new UnsupportedOperationException ();
    }

    /**
     * CompositeIterator calls this only after an instanceof Forum check, so walking a tree never
     * reaches this default.
     */
    public List<ForumComponent> getChilds() {
        throw new UnsupportedOperationException ();
    }

    public int getDepth() {
        throw new UnsupportedOperationException ();
    }

    public String getDescription() {
        throw new UnsupportedOperationException ();
    }

    public int getForumId() {
        throw new UnsupportedOperationException ();
    }

    /**
     * ForumItem keeps no hosted value, so this throws for leaves.
     */
    public int getHosted() {
        throw new UnsupportedOperationException ();
    }

    public int getThreadCount() {
        throw new UnsupportedOperationException ();
    }

    /**
     * ForumItem keeps no link, so this throws for leaves.
     */
    public String getLink() {
        throw new UnsupportedOperationException ();
    }

    public List<BaseMessage> getMessages() {
        throw new UnsupportedOperationException ();
    }

    public String getName() {
        throw new UnsupportedOperationException ();
    }

    public boolean isFollowed() {
        throw new UnsupportedOperationException ();
    }

    public boolean hasThreads() {
        throw new UnsupportedOperationException ();
    }

    public void remove(ForumComponent forumComponent) {
        throw new UnsupportedOperationException ();
    }

    public void setDepth(int depth) {
        throw new UnsupportedOperationException ();
    }

    public void setDescription(String description) {
        throw new UnsupportedOperationException ();
    }

    public void setHasThreads(boolean hasThreads) {
        throw new UnsupportedOperationException ();
    }

    public void setHosted(int isHosted) {
        throw new UnsupportedOperationException ();
    }

    public void setThreadCount(int threadCount) {
        throw new UnsupportedOperationException ();
    }

    public void setId(int forumId) {
        throw new UnsupportedOperationException ();
    }

    public void setLink(String link) {
        throw new UnsupportedOperationException ();
    }

    public void setName(String name) {
        throw new UnsupportedOperationException ();
    }

    public void unfollow() {
        throw new UnsupportedOperationException ();
    }
}
