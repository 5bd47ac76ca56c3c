/*
 * Holds a node's id, position, depth, text and type, plus an ordered list of child blocks, and
 * carries the whole subtree across a Parcel. writeToParcel and the private Parcel constructor must
 * keep the same field order: id, position, depth, text, type, then the child list. createIterator
 * wraps the direct children in a CompositeIterator. remove takes out the first child equal to the
 * given block and leaves the others in order.
 */
package com.zenrerio.boards.ie.model.custom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Composite node of a post body. A spoiler, url or quote element holds, as child 0, a container
 * whose children are its nested elements.
 */
public class Element extends Block {
    /**
     * Children are kept in the order setChild adds them. getChilds hands out this same list, so
     * changes made through it show in the node.
     */
    private List<Block> childs = new ArrayList<Block>();
    private int id;
    private int position;
    private int depth;
    private String text;
    private int type;

    public Element() {
    }

    private Element(Parcel in) {
        this.id = in.readInt();
        this.position = in.readInt();
        this.depth = in.readInt();
        this.text = in.readString();
        this.type = in.readInt();
        // Children are read back with the Element class loader so that nested Parcelable blocks
        // can be rebuilt. The list must come last here, because it was written last.
        this.childs = in.readArrayList(Element.class.getClassLoader());
    }

    @Override
    public void setChild(Block child) {
        // Appends only: adding the same block twice lists it twice, and nothing stops it.
        childs.add(child);
    }

    @Override
    public Iterator<?> createIterator() {
        return new CompositeIterator(childs.iterator());
    }

    @Override
    public Block getChild(int index) {
        // Throws IndexOutOfBoundsException outside 0 to size minus one. For spoiler, url and quote
        // nodes, index 0 is the container.
        return childs.get(index);
    }

    @Override
    public List<Block> getChilds() {
        return childs;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getDepth() {
        return depth;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void remove(Block block) {
        childs.remove(block);
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(position);
        dest.writeInt(depth);
        dest.writeString(text);
        dest.writeInt(type);
        // Each child is written through writeList, so every child must itself be writable to a
        // Parcel.
        dest.writeList(childs);
    }

    public static final Parcelable.Creator<Element> CREATOR = new Parcelable.Creator<Element>() {
        public Element createFromParcel(Parcel in) {
            return new Element(in);
        }

        public Element[] newArray(int size) {
            return new Element[size];
        }
    };
}
