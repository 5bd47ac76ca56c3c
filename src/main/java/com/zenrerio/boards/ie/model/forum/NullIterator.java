/*
 * Lets leaf blocks answer createIterator the way composites do, so a walk can treat both alike.
 * hasNext is always false.
 */
package com.zenrerio.boards.ie.model.forum;

import java.util.Iterator;

/**
 * Iterator of a leaf: there is never a next element.
 */
public class NullIterator implements Iterator<Object> {

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        return null;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
