/*
 * Base of a parcelable node tree in which every method throws UnsupportedOperationException, so a
 * subclass supports only the members it overrides. CompositeIterator calls createIterator on any
 * Element it returns, so Element must override it.
 */
package com.zenrerio.boards.ie.model.custom;

import android.os.Parcelable;

import java.util.Iterator;
import java.util.List;

public abstract class Block implements Parcelable {
    public void setChild(Block child) {
        throw new UnsupportedOperationException();
    }

    /**
     * Typed as Iterator<?>, so callers such as CompositeIterator must cast each item to Block
     * themselves.
     */
    public Iterator<?> createIterator() {
        throw new UnsupportedOperationException();
    }

    public Block getChild(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Meant for nodes that hold children; calling it on a node that does not override it fails at
     * run time rather than returning an empty list.
     */
    public List<Block> getChilds() {
        throw new UnsupportedOperationException();
    }

    public int getId() {
        throw new UnsupportedOperationException();
    }

    public int getPosition() {
        throw new UnsupportedOperationException();
    }

    public int getDepth() {
        throw new UnsupportedOperationException();
    }

    public String getText() {
        throw new UnsupportedOperationException();
    }

    public int getType() {
        throw new UnsupportedOperationException();
    }

    /**
     * Like the other members, this throws unless a subclass overrides it, so callers must know the
     * concrete node type.
     */
    public void remove(Block block) {
        throw new UnsupportedOperationException();
    }

    public void setId(int id) {
        throw new UnsupportedOperationException();
    }

    public void setType(int type) {
        throw new UnsupportedOperationException();
    }

    public void setPosition(int position) {
        throw new UnsupportedOperationException();
    }

    public void setDepth(int depth) {
        throw new UnsupportedOperationException();
    }

    public void setText(String text) {
        throw new UnsupportedOperationException();
    }
}
