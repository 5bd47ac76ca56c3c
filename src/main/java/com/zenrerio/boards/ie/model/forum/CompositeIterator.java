package com.zenrerio.boards.ie.model.forum;

import java.util.Iterator;
import java.util.Stack;

/**
 * Walks a forum tree depth-first, returning each component before its children. The stack holds
 * one iterator per level still being walked.
 */
class CompositeIterator implements Iterator<Object>{
    private final Stack<Iterator<?>> stack = new Stack<Iterator<?>>();
    public CompositeIterator(Iterator<?> iterator){
        stack.push(iterator);
    }

    @Override
    public boolean hasNext() {
        boolean result;
        if(stack.empty()) {
            result = false; // no element left
        } else {
            Iterator<?> iterator = stack.peek();
            if(!iterator.hasNext()){
                stack.pop(); // current iterator doesnt have next element, remove it
                result = hasNext(); // check the remaining iterators
            } else {
                result = true; // yes this iterator had next element
            }
        }
        return result;
    }

    @Override
    public Object next() {
        // Stays null when nothing is left, so the caller gets null after the last element instead
        // of an exception.
        ForumComponent result = null;
        if (hasNext()){
            Iterator<?> iterator = stack.peek();
            // Every element must be a ForumComponent, or this cast throws ClassCastException.
            result = (ForumComponent) iterator.next();
            if(result instanceof Forum) {
                // descend into the child forum's components; this iterator walks their subtrees
                stack.push(result.getChilds().iterator());
            }
        }
        return result;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException ();
    }
}
