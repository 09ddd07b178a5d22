package unnamed;

import java.io.Serializable;

/**
 * Left-nested chain: left holds the inner elements and element the outermost. The innermost left
 * is a plain element, never a CombinedContext.
 */
public final class CombinedContext implements l9, Serializable {
    public final l9 left;
    public final j9 element;

    public CombinedContext(l9 parent, j9 protect) {
        parent.getClass();
        protect.getClass();
        this.left = parent;
        this.element = protect;
    }

    @Override
    public final l9 g(l9 context) {
        context.getClass();
        // Adding de.f returns this unchanged. Otherwise the elements of context are folded onto
        // this one at a time.
        return context == de.f ? this : (l9) context.e(this, new p7(1));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CombinedContext)) {
            return false;
        }
        CombinedContext other = (CombinedContext) obj;
        // both chains hold at least two elements
        int otherSize = 2;
        for (CombinedContext node = other; node.left instanceof CombinedContext; node = (CombinedContext) node.left) {
            otherSize++;
        }
        int thisSize = 2;
        for (CombinedContext node = this; node.left instanceof CombinedContext; node = (CombinedContext) node.left) {
            thisSize++;
        }
        // The sizes are equal, so finding every element of this in other is enough for equality.
        if (otherSize != thisSize) {
            return false;
        }
        // every element of this chain must be found in the other one
        CombinedContext current = this;
        while (true) {
            j9 currentElement = current.element;
            if (!lp.b(other.j(currentElement.getKey()), currentElement)) {
                return false;
            }
            l9 currentLeft = current.left;
            if (!(currentLeft instanceof CombinedContext)) {
                currentLeft.getClass();
                j9 last = (j9) currentLeft;
                return lp.b(other.j(last.getKey()), last);
            }
            current = (CombinedContext) currentLeft;
        }
    }

    @Override
    public final int hashCode() {
        return this.element.hashCode() + this.left.hashCode();
    }

    @Override
    public final l9 o(k9 key) {
        key.getClass();
        j9 found = this.element.j(key);
        l9 rest = this.left;
        if (found != null) {
            return rest;
        }
        l9 remaining = rest.o(key);
        return remaining == rest ? this : remaining == de.f ? this.element : new CombinedContext(remaining, this.element);
    }

    @Override
    public final j9 j(k9 key) {
        key.getClass();
        CombinedContext combinedContext = this;
        while (true) {
            // The search goes from the outermost element inward, so the first match wins.
            j9 found = combinedContext.element.j(key);
            if (found != null) {
                return found;
            }
            l9 rest = combinedContext.left;
            if (!(rest instanceof CombinedContext)) {
                return rest.j(key);
            }
            combinedContext = (CombinedContext) rest;
        }
    }

    @Override
    public final Object e(Object initial, km operation) {
        return operation.e(this.left.e(initial, operation), this.element);
    }

    @Override
    public final String toString() {
        return "[" + ((String) e("", new p7(0))) + "]";
    }
}
