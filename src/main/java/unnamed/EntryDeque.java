/*
 * Wraps an ArrayDeque used first-in first-out, copying its length into size after every change.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * The log buffer's entries, oldest first.
 */
public final class EntryDeque implements Iterable {
    public final ArrayDeque items = new ArrayDeque();
    /**
     * Stays current only through these methods; changing items directly leaves it stale.
     */
    public int size;

    public void addLast(Object item) {
        items.addLast(item);
        size = items.size();
    }

    public Object removeFirst() {
        Object item = items.removeFirst();
        size = items.size();
        return item;
    }

    public void clear() {
        items.clear();
        size = 0;
    }

    @Override
    public Iterator iterator() {
        return items.iterator();
    }
}
