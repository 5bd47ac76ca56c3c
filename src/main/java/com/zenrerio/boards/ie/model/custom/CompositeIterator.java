/*
 * Keeps a stack of iterators and reads from the top one. Each Element that next returns pushes
 * that Element's own iterator, and hasNext pops exhausted iterators. The stack is the only state,
 * so the class does no work until callers go through hasNext and next.
 */
package com.zenrerio.boards.ie.model.custom;

import java.util.Iterator;
import java.util.Stack;

/**
 * Depth-first iterator over a tree of blocks; descends into every Element it returns.
 */
class CompositeIterator implements Iterator<Object> {
    private final Stack<Iterator<?>> stack = new Stack<Iterator<?>>();

    public CompositeIterator(Iterator<?> iterator) {
        stack.push(iterator);
    }

    @Override
    public boolean hasNext() {
        if (stack.empty()) {
            return false;
        } else {
            Iterator<?> iterator = stack.peek();
            if (!iterator.hasNext()) {
                stack.pop();
                // The recursion pops exhausted iterators one after another until one still has
                // items or the stack is empty.
                return hasNext();
            } else {
                return true;
            }
        }
    }

    @Override
    public Object next() {
        if (hasNext()) {
            Iterator<?> iterator = stack.peek();
            // The cast throws ClassCastException if any iterator yields something that is not a
            // Block.
            Block component = (Block) iterator.next();
            if (component instanceof Element) {
                // Pushing after taking the item means the Element is returned before any of its
                // children.
                stack.push(component.createIterator());
            }
            return component;
        } else {
            // After the last item this returns null instead of throwing NoSuchElementException.
            return null;
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
